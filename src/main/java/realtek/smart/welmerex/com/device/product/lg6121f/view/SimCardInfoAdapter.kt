/*
 * Binds each MobileNetworkItemBean as a single-line row: key as the title, value as the detail
 * beside it.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.widget.MFCommonItemView

/**
 * 用于SIM卡信息界面
 */
internal class SimCardInfoAdapter :
    BaseQuickAdapter<MobileNetworkItemBean, BaseViewHolder>(R.layout.lg6121f_mobile_netowrk_recycler_item) {
    override fun convert(holder: BaseViewHolder, item: MobileNetworkItemBean) {
        val commonItemView = holder.getView<MFCommonItemView>(R.id.common_item_view)
        // Unlike the radio-frequency adapter, lineBreak is ignored and the sub-item is never
        // touched, so it keeps whatever state the view started with.
        commonItemView.setItemTitle(item.key)
        commonItemView.setTitleDetail(item.value)
    }
}
