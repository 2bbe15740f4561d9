/*
 * Reconciles locally stored SMS messages, keyed by id, with the id set from the server. Ids not
 * yet stored are matched against the inbox and sent-box index lists to build a fetch request.
 * Stored messages whose ids are absent from the set are deleted from the database. Both the passed
 * map and the passed set are mutated in place. The deletion runs synchronously inside `invoke`,
 * before the returned request is subscribed.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.SmsGetMessageListResponse
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndex
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndexList
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage

/** 同步本地短信数据，并请求缺失的短信内容*/
internal object SmsMessageWorkTripleMapper : (Triple<MutableMap<String, Lg6121fSmsMessage>, MutableSet<String>, SmsMessageIndexList>) -> ObservableSource<QuickInstallResponse<SmsGetMessageListResponse>> {

    override fun invoke(p1: Triple<MutableMap<String, Lg6121fSmsMessage>, MutableSet<String>, SmsMessageIndexList>): ObservableSource<QuickInstallResponse<SmsGetMessageListResponse>> {
        val map: MutableMap<String, Lg6121fSmsMessage> = p1.first

        val set: MutableSet<String> = p1.second
        // The full id set is copied first because `removeAll` below shrinks `set`, and the
        // deletion step needs every server id. Example: map keys {a,b} and set {b,c} give allIds
        // {b,c}; set becomes {c}, so c is fetched; a is left in the map and deleted.
        val allIds: MutableSet<String> = LinkedHashSet<String>().apply {
            addAll(set)
        }

        val smsMessageIndexList: SmsMessageIndexList = p1.third
        // Null means nothing needs fetching and selects the empty response at the end.
        var newSmsMessageIndexList: SmsMessageIndexList? = null

        //去除掉已经存在于map中的ID
        set.removeAll(map.keys)

        // A non-empty set holds ids the server reports that are not stored locally.
        if (set.isNotEmpty()) {
            DLog.debug("City_SMS_UPDATE", "need update,request server get sms content")
            newSmsMessageIndexList = SmsMessageIndexList()
            val innerList: MutableList<SmsMessageIndex> =
                smsMessageIndexList.inboxIndexList ?: ArrayList()
            val sendList: MutableList<SmsMessageIndex> =
                smsMessageIndexList.sentBoxIndexList ?: ArrayList()

            // Each missing id is scanned against both lists, so cost is ids times list length;
            // every matching index entry is added, including repeats.
            for (id in set) {
                for (smsMessageIndex in innerList) {
                    if (id == smsMessageIndex.index ?: "") {
                        newSmsMessageIndexList.inboxIndexList?.add(smsMessageIndex)
                    }
                }

                for (smsMessageIndex in sendList) {
                    if (id == smsMessageIndex.index ?: "") {
                        newSmsMessageIndexList.sentBoxIndexList?.add(smsMessageIndex)
                    }
                }
            }
        } else {
            DLog.debug("City_SMS_UPDATE", "don`t need update")
        }

        // 从map中移除原ID集合中的ID
        allIds.forEach { id -> map.remove(id) }

        // After the original ids are removed, the map holds only messages the server no longer
        // lists.
        if (map.isNotEmpty()) { // map中剩下的即不在ID集合中的数据
            DLog.debug("City_SMS_UPDATE", "sms need delete")
            //从数据库删除map中剩下的Sms数据
            DeviceDatabase.getInstance().lg6121fSmsMessageDao
                .delete(ArrayList<Lg6121fSmsMessage>().apply {
                    // Map values are copied into a list because the DAO `delete` receives a list.
                    map.forEach { entry -> add(entry.value) }
                })
        } else {
            DLog.debug("City_SMS_UPDATE", "sms no delete")
        }

        return if (newSmsMessageIndexList != null) {
            ProductServiceManager.getService()
                .getSmsMessageList(newSmsMessageIndexList, ProductServiceParameter(false))
        } else {
            // With nothing to fetch, a default-constructed response keeps the chain's element type
            // and emits one item.
            Observable.just(QuickInstallResponse())
        }
    }
}
