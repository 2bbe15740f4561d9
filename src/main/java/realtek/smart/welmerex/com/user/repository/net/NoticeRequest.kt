/*
 * Body for the getNotice call.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

/**
 * userName is sent under the key username and may be null.
 */
data class NoticeRequest(
    @SerializedName("username")
    val userName: String?
) : BaseMifonRequest()
