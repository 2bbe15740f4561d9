/*
 * Binds each MobileNetworkItemBean into one MFCommonItemView row, choosing between two layouts by
 * the item's lineBreak flag.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.widget.MFCommonItemView

/**
 * 用于射频信号界面
 */
internal class RadioFrequencySignalAdapter :
    BaseQuickAdapter<MobileNetworkItemBean, BaseViewHolder>(R.layout.lg6121f_mobile_netowrk_recycler_item) {
    override fun convert(holder: BaseViewHolder, item: MobileNetworkItemBean) {
        val commonItemView = holder.getView<MFCommonItemView>(R.id.common_item_view)
        // With lineBreak true, the value moves to the sub-item under the title and the detail slot
        // is blanked. Otherwise the value sits beside the title and the sub-item is hidden. Both
        // branches set every field, because a recycled row last used for the other kind would keep
        // its old text.
        if (item.lineBreak) {
            commonItemView.setItemTitle(item.key)
            commonItemView.setTitleDetail("")
            commonItemView.showSubItem(true)
            commonItemView.setSubTitle(item.value)
        } else {
            commonItemView.setItemTitle(item.key)
            commonItemView.setTitleDetail(item.value)
            commonItemView.showSubItem(false)
            commonItemView.setSubTitle("")
        }
    }
}
