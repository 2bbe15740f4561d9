/*
 * Wraps one WifiTimed rule as an entry for a multi-item list adapter.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import realtek.smart.welmerex.com.device.bussiness.WifiTimerResponse

/**
 * 详情 定时规则 数据
 */
data class WifiTimedBean(
    var timed: WifiTimerResponse.WifiTimed
) : MultiItemEntity {
    /**
     * Always TYPE_LEVEL_CHILD, so it pairs with parent section entries.
     */
    override val itemType: Int
        get() = TYPE_LEVEL_CHILD
}
