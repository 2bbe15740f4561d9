/*
 * Request body for moving a login to a new phone account, where newAccount is sent under the JSON
 * key phone.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class ChangeAccountRequest(
    val loginName: String,
    val password: String,
    val areaCode: String,
    @SerializedName("phone")
    val newAccount: String,
    val verifyCode: String
) : BaseMifonResponse()
