/*
 * Builds the JSON body for the userLogin call.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

/**
 * accountName, accountPwd and telAreaCode are required and sent as loginName, password and
 * areaCode; randomCode may be omitted.
 */
data class LoginRequest(
        @SerializedName("loginName")
        val accountName: String,
        @SerializedName("password")
        val accountPwd: String,
        @SerializedName("areaCode")
        val telAreaCode: String,
        val randomCode: String? = null
) : BaseMifonRequest()
