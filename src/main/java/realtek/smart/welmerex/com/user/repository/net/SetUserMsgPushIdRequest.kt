/*
 * Request body that links an account to a message push id; the account is sent under the JSON key
 * loginName, and the remaining fields have fixed defaults.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class SetUserMsgPushIdRequest(@SerializedName("loginName") val accountName: String
                                   , val msgPushId: String? = ""
                                   , val appName: String = "thunderobot"
                                   , val appOSType: String = "1") : BaseMifonRequest() {

}
