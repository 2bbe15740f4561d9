/*
 * Lists SMS sessions one row each, showing the session's newest message, with an edit mode that
 * adds check boxes and a swipe menu for deletion. convert drives each row from the session's
 * isEditMode, isChecked and msgRead flags and from newestMsg, and asks SmsMessageViewModel to
 * format the time. The remaining methods read or change the selection across all sessions, or
 * flatten their messages into one list.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSession
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage
import realtek.smart.welmerex.com.widget.widget.MFCommonCheckView

internal class SmsMessageListAdapter(private val vm: SmsMessageViewModel) :
    BaseQuickAdapter<SmsMessageSession, BaseViewHolder>(R.layout.lg6121f_sms_message_list_recycler_item) {
    init {
        // Registering these ids makes taps on the check view and the swipe delete button reach the
        // adapter's child-click listener.
        addChildClickViewIds(
            R.id.iv_check,
            R.id.fl_recycler_item_swipe_menu_delete
        )
    }

    override fun convert(holder: BaseViewHolder, item: SmsMessageSession) {
        // Left swipe is disabled while edit mode is on, so the delete menu cannot open during
        // selection.
        holder.getView<EasySwipeMenuLayout>(R.id.swipe_menu_layout)
            .setCanLeftSwipe(!item.isEditMode)
        holder.getView<MFCommonCheckView>(R.id.iv_check).also {
            it.isVisible = item.isEditMode
            it.setChecked(item.isChecked)
        }

        // When newestMsg is null, none of the views in this block is set for this row.
        item.newestMsg?.let {
            // setGone hides the unread marker once msgRead is true. Likewise, iv_post_state is
            // hidden when msgPostState is true, and a failed send shows a fixed failure text
            // instead of the content.
            holder.setGone(R.id.v_read_state, item.msgRead)
            holder.setText(R.id.tv_account, it.account)
            holder.setText(R.id.tv_time, vm.formatSmsMessageListDate(it.time))
            holder.setGone(R.id.iv_post_state, it.msgPostState)
            if (it.msgPostState) {
                holder.setText(R.id.tv_content, it.content)
            } else {
                holder.setText(R.id.tv_content, strRes(R.string.product_router_sms_send_msg_failed))
            }
        }

        // The position is read at click time rather than captured at bind, so it follows rows that
        // have moved since.
        holder.getView<View>(R.id.content).setOnClickListener { view ->
            val position = holder.layoutPosition
            getOnItemClickListener()?.onItemClick(this, view, position)
        }
    }

    /**
     * Concatenates every session's body in adapter order into a new list; empty data yields an
     * empty list.
     */
    fun allData(): MutableList<Lg6121fSmsMessage> {
        val list = mutableListOf<Lg6121fSmsMessage>()

        for (smsSession in data) {
            list.addAll(smsSession.body)
        }

        return list
    }

    /**
     * Returns at the first checked session; with no sessions the result is false.
     */
    fun hasChecked(): Boolean {
        for (smsSession in data) {
            if (smsSession.isChecked) return true
        }

        return false
    }

    /**
     * With no sessions this returns true, so an empty list counts as all checked while hasChecked
     * reports false.
     */
    fun isAllChecked(): Boolean {
        for (smsSession in data) {
            if (!smsSession.isChecked) return false
        }

        return true
    }

    fun setAllChecked(checked: Boolean) {
        for (smsSession in data) {
            smsSession.isChecked = checked
        }
        // Passing the adapter's own data back through setList refreshes every row so the check
        // views show the new flags.
        setList(data)
    }
}
