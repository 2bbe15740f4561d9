/*
 * Draws the row for messages the user sent, used when the adapter returns view type 1. It shows
 * the same check mark, time and text as the receiver row, plus a post-state icon and a failure
 * label.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSessionItemViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel
import realtek.smart.welmerex.com.widget.widget.MFCommonCheckView

internal class SmsSenderItemProvider(private val vm: SmsMessageViewModel) :
    BaseItemProvider<SmsMessageSessionItemViewBean>() {
    /**
     * This must equal the type that SmsMessageSessionAdapter.getItemType returns when msgSenderOwn
     * is true.
     */
    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.lg6121f_sms_message_session_s_recycler_item
    override fun convert(helper: BaseViewHolder, item: SmsMessageSessionItemViewBean) {

        helper.getView<MFCommonCheckView>(R.id.iv_check).visibility =
            if (item.isEditMode) View.VISIBLE else View.GONE
        helper.getView<MFCommonCheckView>(R.id.iv_check).setChecked(item.isChecked)
        helper.setText(R.id.tv_time, vm.formatSmsMessageSessionDate(item.bean.time))
        helper.setText(R.id.tv_content, item.bean.content)

        // setGone hides a view when its flag is true, so the state icon and the failure text both
        // show only while msgPostState is false. For example, false makes both visible and true
        // hides both.
        helper.setGone(R.id.iv_post_state, item.bean.msgPostState)
        helper.setGone(R.id.tv_post_fail, item.bean.msgPostState)
    }
}
