/*
 * Request body with the login name, verification code and area code; the login name is sent under
 * the JSON key phone.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class WrittenOffRequest(@SerializedName("phone") val loginName: String
                             , val verifyCode: String
                             , val areaCode: String) : BaseMifonRequest() {

}
