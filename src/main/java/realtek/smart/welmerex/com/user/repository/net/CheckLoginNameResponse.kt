package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

/**
 * Gson reads this flag from the JSON key "isReg". If the key is missing, it stays false.
 */
data class CheckLoginNameResponse(
    @SerializedName("isReg")
    val isLoginNameRegister: Boolean // true if the login name is registered, otherwise false
) : BaseMifonResponse()
