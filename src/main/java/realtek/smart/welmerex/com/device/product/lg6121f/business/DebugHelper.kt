/*
 * Holds debug switches for the device's SMS, mobile network and radio signal features. Each entry
 * point returns whether its debug path handled the request. With every switch false, each entry
 * point returns false at once. When SMS_TEST is on, generateSms writes fake messages to the local
 * database and reports the outcome through result.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.business

import android.os.SystemClock
import java.util.Calendar
import kotlin.Result
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.device.bussiness.MobileNetwork
import realtek.smart.welmerex.com.device.bussiness.SmsGetMessageListResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.repository.toNew
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage

object DebugHelper {

    // Debug switches, all disabled
    private const val SMS_TEST = false
    const val MOBILE_NETWORK_TEST = false
    private const val RADIO_FREQUENCY_SIGNAL_TEST = false

    /**
     * Always returns false and never calls callback, whatever the switches hold.
     */
    fun getMobileNetwork(callback: (Result<MobileNetwork>) -> Unit): Boolean {
        return false
    }

    fun getRadioFrequencySignal(callback: (Result<List<MobileNetworkItemBean>>) -> Unit): Boolean {
        return if (RADIO_FREQUENCY_SIGNAL_TEST) {
            true
        } else false
    }

    private var mobileNetworkTest: MobileNetwork? = null

    fun generateSms(result: (Boolean) -> Unit): Boolean {
        return if (SMS_TEST) {
            // Any Throwable from building or inserting the messages is reported as false through
            // result. The method still returns true, because the debug path handled the request.
            try {
                generateSmsMessages()
                SmsSuccessCallback(result).invoke(Unit)
            } catch (e: Throwable) {
                SmsErrorCallback(result).invoke(e)
            }
            true
        } else false
    }

    private fun generateSmsMessages() {
        val dao = DeviceDatabase.getInstance().lg6121fSmsMessageDao
        // The first field and the text take the current elapsedRealtime value. The date string is
        // fixed and the id comes from the shared sequence generator.
        val message = SmsGetMessageListResponse.ReceiverMessage(
            SystemClock.elapsedRealtime().toString(),
            "2022/09/17 16:12:51",
            SequenceIdGenerator.getInstance().next8(),
            SystemClock.elapsedRealtime().toString() + " --- " + Calendar.getInstance().time + " --- 测试",
            "8",
            "0"
        )
        val list = mutableListOf<Lg6121fSmsMessage>().apply {
            add(message.toNew())
            // copy replaces only the first constructor field, so these six copies share the id,
            // date and text of the first message. Back-to-back elapsedRealtime calls can return
            // the same millisecond, so these first fields may repeat.
            add(message.copy(SystemClock.elapsedRealtime().toString()).toNew())
            add(message.copy(SystemClock.elapsedRealtime().toString()).toNew())
            add(message.copy(SystemClock.elapsedRealtime().toString()).toNew())
            add(message.copy(SystemClock.elapsedRealtime().toString()).toNew())
            add(message.copy(SystemClock.elapsedRealtime().toString()).toNew())
            add(message.copy(SystemClock.elapsedRealtime().toString()).toNew())
        }
        // All seven messages go in through one insert call, and an exception from it reaches the
        // catch in generateSms.
        dao.insert(list)
    }
}
