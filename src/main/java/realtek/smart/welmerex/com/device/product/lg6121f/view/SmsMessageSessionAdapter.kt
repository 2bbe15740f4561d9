/*
 * Binds a session's messages to two row layouts, picking the sender or receiver provider for each
 * item. It also exposes the backing messages and whether any row is ticked.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSessionItemViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage

/**
 * LG6121F 短信管理会话列表适配器
 */
internal class SmsMessageSessionAdapter(
    private val vm: SmsMessageViewModel,
    data: MutableList<SmsMessageSessionItemViewBean>
) :
    BaseProviderMultiAdapter<SmsMessageSessionItemViewBean>(data)
{

    init {
        addItemProvider(SmsSenderItemProvider(vm))
        addItemProvider(SmsReceiverItemProvider(vm))
    }

    /**
     * Returns type 1 for messages the user sent and type 2 for all others. These values must match
     * the itemViewType of SmsSenderItemProvider (1) and SmsReceiverItemProvider (2).
     */
    override fun getItemType(data: List<SmsMessageSessionItemViewBean>, position: Int): Int {
        return if (data[position].bean.msgSenderOwn) {
            1
        } else {
            2
        }
    }

    /**
     * Builds a new list of each row's bean in display order, so adding or removing entries in it
     * leaves the adapter's rows unchanged.
     */
    fun allData(): List<Lg6121fSmsMessage> {
        val list = mutableListOf<Lg6121fSmsMessage>()
        data.forEach {
            list.add(it.bean)
        }
        return list
    }

    fun hasChecked(): Boolean {
        var hasChecked = false
        // The labeled run lets the forEach stop at the first checked row. An empty list leaves the
        // result false.
        run breaking@{
            data.forEach {
                if (it.isChecked) {
                    hasChecked = true
                    return@breaking
                }
            }
        }
        return hasChecked
    }

}
