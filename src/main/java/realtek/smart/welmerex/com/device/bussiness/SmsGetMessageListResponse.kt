/*
 * Maps a JSON message listing into two lists: received messages under recv_msg_list and sent ones
 * under send_msg_list, each item keeping its raw string fields. Received items add a read check on
 * their Isopened flag, while sent items carry a receiver instead of a sender.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SmsGetMessageListResponse (
    @SerializedName("recv_msg_list")
    val inboxMsgList: List<ReceiverMessage>? = ArrayList(),

    @SerializedName("send_msg_list")
    val sentBoxMsgList: List<SenderMessage>? = ArrayList(),
): QuickInstallData(){

    data class ReceiverMessage (
        @SerializedName("Index")
        val index: String? = null,

        @SerializedName("Recvtime")
        val time: String? = null,

        @SerializedName("Sender")
        val sender: String? = null,

        @SerializedName("Msg")
        val msg: String? = null,

        @SerializedName("Encode")
        val encode: String? = null,

        @SerializedName("Isopened")
        val msgRead: String? = null,

    ){
        /**
         * True only for the exact string "1"; null, "0" or any other text counts as unread.
         */
        fun isMsgRead() : Boolean{
            return "1" == msgRead
        }
    }

    data class SenderMessage (
        @SerializedName("Index")
        val index: String? = null,

        @SerializedName("Sendtime")
        val time: String? = null,

        @SerializedName("Receiver")
        val receiver: String? = null,

        @SerializedName("Msg")
        val msg: String? = null,

        @SerializedName("Encode")
        val encode: String? = null,
    )

}
