/*
 * Names a section heading in the timed-rule list, reported as the parent item type.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 详情 定时规则 节点字段
 */
data class WifiTimedSectionBean(
    var name: String
) : MultiItemEntity {
    override val itemType: Int
        get() = TYPE_LEVEL_PARENT
}
