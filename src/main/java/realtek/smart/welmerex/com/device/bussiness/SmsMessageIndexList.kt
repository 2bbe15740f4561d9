/*
 * Gson-mapped inbox and sent-box message index lists; constructor defaults are empty lists, yet
 * both types allow null.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SmsMessageIndexList(
    @SerializedName("recv_index_list")
    val inboxIndexList: MutableList<SmsMessageIndex>? = ArrayList(),
    @SerializedName("send_index_list")
    val sentBoxIndexList: MutableList<SmsMessageIndex>? = ArrayList()
) : QuickInstallData()
