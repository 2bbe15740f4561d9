package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 详情 定时重启 重复 数据 周X
 */
data class RouterRebootTimedEffectiveDayBean(val name: String, val effectiveDay: String, var isSelected: Boolean)
