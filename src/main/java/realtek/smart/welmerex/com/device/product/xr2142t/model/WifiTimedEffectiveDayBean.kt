package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 详情 定时 重复 数据
 */
data class WifiTimedEffectiveDayBean(val name: String, val effectiveDay: String, var isSelected : Boolean)
