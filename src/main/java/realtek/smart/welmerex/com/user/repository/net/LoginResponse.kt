/*
 * Models the userLogin reply parsed from JSON.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

/**
 * telAreaCode and expire are read from the keys areaCode and expireIn; the other properties match
 * their JSON keys by name.
 */
data class LoginResponse(
    val token: String,
    val username: String,
    val randomCode: String,
    @SerializedName("areaCode")
    val telAreaCode: String,
    val phone: String,
    val authType: String,
    val registerType: String,
    @SerializedName("expireIn")
    val expire: String
) : BaseMifonResponse()
