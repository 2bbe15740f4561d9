/*
 * Carries the registration result: JSON usernameGen fills username and expire_in fills expireIn,
 * beside the token.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName
import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class RegisterResponse(
    @SerializedName("usernameGen")
    val username: String,
    val token: String,
    @SerializedName("expire_in")
    val expireIn: Long
) : BaseMifonResponse()
