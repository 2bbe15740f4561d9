/*
 * Draws the row for messages the user did not send, used when the adapter returns view type 2. The
 * row shows the check mark in edit mode, the formatted time and the text.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSessionItemViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel
import realtek.smart.welmerex.com.widget.widget.MFCommonCheckView

internal class SmsReceiverItemProvider(private val vm: SmsMessageViewModel) :
    BaseItemProvider<SmsMessageSessionItemViewBean>() {
    override val itemViewType: Int = 2
    override val layoutId: Int = R.layout.lg6121f_sms_message_session_r_recycler_item
    override fun convert(helper: BaseViewHolder, item: SmsMessageSessionItemViewBean) {

        // Visibility and checked state are set on every bind, because recycled rows otherwise keep
        // the values of the item they last showed.
        helper.getView<MFCommonCheckView>(R.id.iv_check).visibility =
            if (item.isEditMode) View.VISIBLE else View.GONE
        helper.getView<MFCommonCheckView>(R.id.iv_check).setChecked(item.isChecked)
        // Time formatting goes through the view model, so both row types display dates the same
        // way.
        helper.setText(R.id.tv_time, vm.formatSmsMessageSessionDate(item.bean.time))
        helper.setText(R.id.tv_content, item.bean.content)
    }
}
