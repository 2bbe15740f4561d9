/*
 * Presents the router's SMS store to the screens and sends user actions back to the router.
 * getSmsMessageList subscribes to the local message table and feeds messageListLiveData, which a
 * screen turns into conversations with getSmsMessageSessionList. A single conversation is loaded
 * with getSmsMessageSession and grown with mergeSmsMessageSession. Sending, deleting and marking
 * read each talk to the router service and write the matching change into the table on an IO
 * thread, then come back to the main thread for loading feedback and callbacks. messageOrder,
 * built on timeKey, is the one ordering every list here uses.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import kotlin.Result
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkType
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndex
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndexList
import realtek.smart.welmerex.com.device.bussiness.SmsSendMessageRequest
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSession
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSessionViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.product.lg6121f.repository.mergeAreaAccount
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.widget.util.LoadingUtils

/**
 * SMS of the LG6121F, shared by the manager activity and its list and session fragments. The
 * router's messages are kept in the local table by RouterRepository's SMS work; the list here is
 * that table, and sends, deletes and read marks go to the router and to the table.
 */
class SmsMessageViewModel : Lg6121fBaseViewModel() {

    /**
     * Holds the latest table contents wrapped in a Result, or the failure of the table query; each
     * emission is a fresh mutable copy, so callers may change it without touching the query's own
     * list.
     */
    val messageListLiveData = MutableLiveData<Result<MutableList<Lg6121fSmsMessage>>>()

    val networkConnectTypeLiveDate = MutableLiveData<String>()

    /**
     * Starts on the list; deleteSmsMessage sets it back to LIST when a whole open conversation is
     * deleted.
     */
    val switchPage = MutableLiveData(SmsMessageViewPageType.LIST)

    val sessionViewBeanLiveData = MutableLiveData<SmsMessageSessionViewBean>()

    /**
     * Every read builds a new query, so each caller gets its own Observable.
     */
    val topology: Observable<Lg6121fTopology>
        get() = RouterRepository.get().queryTopology().toObservable()

    /**
     * Messages go out only while the router's uplink is cellular; unknown counts as wired.
     */
    val isCellularNetwork: Boolean
        get() = ProductNetworkHelper.getNetworkType(networkConnectTypeLiveDate.value) == ProductNetworkType.Cellular

    /**
     * Looked up on each use rather than held.
     */
    private val dao get() = DeviceDatabase.getInstance().lg6121fSmsMessageDao

    /**
     * Publishes the messages kept for this router, again whenever the table changes; the loading
     * shown until the repository's first SMS sync ends.
     */
    fun getSmsMessageList(c: CompositeDisposable, owner: LifecycleOwner) {
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading))
        // Only the first value of the repository's SMS work closes the loading; later syncs are
        // ignored. LiveData hands a new observer its current value, so if a sync has already
        // ended, the loading closes with that outcome right away.
        var synced = false
        RouterRepository.get().smsWorkLiveData.observe(owner) {
            if (synced) return@observe
            synced = true
            if (it.isSuccess) {
                loading.showSuccess(strRes(R.string.product_router_loading_success))
            } else {
                loading.showFail(strRes(R.string.product_router_loading_fail))
            }
        }
        // Runs the query on an IO thread and publishes on the main thread, where setting value is
        // allowed; the subscription lives until c is cleared.
        dao.querySmsMessageList(username, productMac)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                messageListLiveData.value = Result.success(it.toMutableList())
            }, {
                messageListLiveData.value = Result.failure(it)
            })
            .addTo(c)
    }

    /**
     * One session a phone number, its messages oldest first; the session with the latest message
     * comes first.
     */
    fun getSmsMessageSessionList(list: MutableList<Lg6121fSmsMessage>): MutableList<SmsMessageSession> {
        // Groups by the exact account text, so differently written numbers form separate sessions.
        // A session counts as read only when every received message in it is read, and sent
        // messages never make it unread. Sessions are ordered by comparing the newest time as
        // text, which follows the clock because times are year first with fixed widths.
        return list.groupBy { it.account }.map { (account, messages) ->
            val body = messages.sortedWith(messageOrder).toMutableList()
            SmsMessageSession(
                account = account,
                body = body,
                newestMsg = body.lastOrNull(),
                msgRead = body.all { it.msgSenderOwn || it.msgRead }
            )
        }.sortedByDescending { timeKey(it.newestMsg?.time) }.toMutableList()
    }

    /**
     * The messages of one phone number kept for this router, oldest first.
     */
    fun getSmsMessageSession(c: CompositeDisposable, account: String, block: (List<Lg6121fSmsMessage>) -> Unit) {
        // The synchronous query runs inside fromCallable on an IO thread, and block gets the
        // sorted copy on the main thread. A failure is only printed, so block is not called.
        Single.fromCallable { dao.querySmsMessageWithAccountSync(username, productMac, account).sortedWith(messageOrder) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ block(it) }, { it.printStackTrace() })
            .addTo(c)
    }

    /**
     * Adds to the session the messages it does not hold yet, keeping it oldest first.
     */
    fun mergeSmsMessageSession(body: MutableList<Lg6121fSmsMessage>, list: List<Lg6121fSmsMessage>) {
        // Matches on elementIndex alone. An incoming message whose index body already holds is
        // dropped even if its other fields differ, and when two incoming messages share an index
        // only the first is added.
        list.forEach { msg ->
            if (body.none { it.elementIndex == msg.elementIndex }) body.add(msg)
        }
        // Re-sorts the whole list so appended messages take their place by time, then by index.
        body.sortWith(messageOrder)
    }

    /**
     * Sends the message; once the router has it, it is kept as sent and handed to block.
     */
    fun sendSmsMessage(account: String, content: String, c: CompositeDisposable, block: (Lg6121fSmsMessage) -> Unit) {
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading))
        // "0" the GSM alphabet, "8" UCS-2 for text beyond ASCII
        val encode = if (content.all { it.code < 0x80 }) "0" else "8"
        ProductServiceManager.getService()
            .sendSmsMessage(SmsSendMessageRequest(account, content, encode), ProductServiceParameter.default())
            .observeOn(Schedulers.io())
            .map {
                // A reply without data throws here, which sends the chain to the failure branch
                // and the send-failed message. The map runs on an IO thread because the insert
                // below blocks on the database.
                val data = it.data!!
                // The row is built as sent by this user and already read, so it never adds to the
                // unread count. Its index and time come from the router's reply and are empty when
                // the reply has none.
                Lg6121fSmsMessage().apply {
                    username = this@SmsMessageViewModel.username
                    mainRouterMac = productMac
                    elementIndex = data.index.orEmpty()
                    msgSenderOwn = true
                    msgRead = true
                    msgPostState = true
                    this.account = mergeAreaAccount(account)
                    time = data.time.orEmpty()
                    this.content = content
                    this.encode = encode
                }.also { msg -> dao.insert(msg) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(strRes(R.string.product_router_loading_success))
                // block gets the same row that was inserted.
                block(it)
            }, {
                loading.showFail(strRes(R.string.product_router_sms_send_msg_failed))
            })
            .addTo(c)
    }

    /**
     * Deletes the messages on the router, then here. When they were all the screen showed of one
     * conversation, the conversation is closed.
     */
    fun deleteSmsMessage(
        c: CompositeDisposable,
        all: List<Lg6121fSmsMessage>,
        delete: List<Lg6121fSmsMessage>,
        block: () -> Unit = {}
    ) {
        // An empty selection sends nothing and shows no loading.
        if (delete.isEmpty()) return
        // The request carries received messages' indices in its first list and sent messages'
        // indices in its second.
        val request = SmsMessageIndexList(
            delete.filter { !it.msgSenderOwn }.mapTo(mutableListOf()) { SmsMessageIndex(it.elementIndex) },
            delete.filter { it.msgSenderOwn }.mapTo(mutableListOf()) { SmsMessageIndex(it.elementIndex) }
        )
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_deleting))
        // Rows leave the table only after the router accepts the delete; on failure the table
        // keeps them.
        ProductServiceManager.getService()
            .deleteSmsMessage(request, ProductServiceParameter.default())
            .observeOn(Schedulers.io())
            .map { dao.delete(delete) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(strRes(R.string.product_router_loading_delete_success))
                block()
                // Deleting at least as many messages as the screen passed in all counts as
                // emptying the conversation, which returns a session view to the list. block runs
                // first either way.
                if (switchPage.value == SmsMessageViewPageType.SESSION && delete.size >= all.size) {
                    switchPage.value = SmsMessageViewPageType.LIST
                }
            }, {
                loading.showFail(strRes(R.string.product_router_loading_delete_fail))
            })
            .addTo(c)
    }

    fun updateSmsMessageReadState(session: SmsMessageSession, block: () -> Unit) {
        updateReadState(listOf(session), block)
    }

    fun updateAllSmsMessageReadState(sessions: List<SmsMessageSession>, block: () -> Unit) {
        updateReadState(sessions, block)
    }

    /**
     * Marks the received messages of the sessions read, here at once and then on the router; the
     * unread count follows.
     */
    private fun updateReadState(sessions: List<SmsMessageSession>, block: () -> Unit) {
        // Only received unread messages need marking; sent ones are never unread here.
        val unread = sessions.flatMap { it.body }.filter { !it.msgSenderOwn && !it.msgRead }
        unread.forEach { it.msgRead = true }
        sessions.forEach { it.msgRead = true }
        // The callback runs right after the in-memory change, before the table or router is
        // touched, so the screen updates even if the later writes fail.
        block()
        // When nothing was unread, no write or request is made and the unread count is not
        // recomputed.
        if (unread.isEmpty()) return
        // The table is updated first, then each index goes to the router with the value "1". On
        // success or failure the count is rebuilt from the table, which already holds the read
        // marks.
        Single.fromCallable { dao.update(unread) }
            .subscribeOn(Schedulers.io())
            .flatMapObservable {
                ProductServiceManager.getService().updateSmsMessageList(
                    SmsMessageIndexList(unread.mapTo(mutableListOf()) { SmsMessageIndex(it.elementIndex, "1") }),
                    ProductServiceParameter.defaultIgnoreError()
                )
            }
            .subscribe({ postSmsMessageUnreadState() }, { postSmsMessageUnreadState() })
    }

    /**
     * Hands the number of unread received messages kept here to the repository's unread count.
     */
    fun postSmsMessageUnreadState() {
        // Counts on an IO thread, which is why the result goes out with postValue rather than by
        // setting value.
        Single.fromCallable { dao.querySmsMessageListSync(username, productMac).count { !it.msgSenderOwn && !it.msgRead } }
            .subscribeOn(Schedulers.io())
            .subscribe({ RouterRepository.get().smsUnreadCountLiveData.postValue(it) }, { it.printStackTrace() })
    }

    /**
     * Today's messages show the time, this year's the date, older ones the year too.
     */
    fun formatSmsMessageListDate(time: String): String {
        // Text that does not look like a router time is shown as it came.
        val millis = parseTime(time) ?: return time
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        // The year is checked first, so the same day of the year in another year still shows the
        // full date. A message from earlier today shows as HH:mm, and one from another day this
        // year as MM-dd.
        val format = when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy-MM-dd"
            now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) -> "MM-dd"
            else -> "HH:mm"
        }
        return DateUtils.formatDate(millis, format)
    }

    fun formatSmsMessageSessionDate(time: String): String {
        // The session view always shows the full date and minute.
        val millis = parseTime(time) ?: return time
        return DateUtils.formatDate(millis, "yyyy-MM-dd HH:mm")
    }

    /**
     * Router times read "2024-05-01 09:30:00" or "2024/05/01 09:30:00".
     */
    private fun parseTime(time: String): Long? {
        // Either separator is accepted at each place, even mixed, and seconds are optional;
        // anything else, including an empty string, gives null.
        if (!Regex("\\d{4}[-/]\\d{2}[-/]\\d{2} \\d{2}:\\d{2}(:\\d{2})?").matches(time)) return null
        // Without seconds the time is exactly 16 characters and with them 19, so the length picks
        // the pattern.
        val pattern = if (time.length > 16) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd HH:mm"
        // Slashes become dashes so one pattern serves both forms.
        return DateUtils.parseDate(time.replace('/', '-'), pattern).time
    }

    /**
     * Makes both separators compare alike and turns a missing time into the empty key, which sorts
     * before every real time.
     */
    private fun timeKey(time: String?) = time.orEmpty().replace('/', '-')

    /**
     * Orders by time, then by index read as a number. With equal times, index "9" comes before
     * "10", which text order would reverse; an index that is not a number counts as 0.
     */
    private val messageOrder = compareBy<Lg6121fSmsMessage>({ timeKey(it.time) }, { it.elementIndex.toIntOrNull() ?: 0 })
}
