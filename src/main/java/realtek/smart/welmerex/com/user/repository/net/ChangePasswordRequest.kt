/*
 * Request body for a password change. By default it is forced, has no old password and sends an
 * empty verification code.
 */
package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class ChangePasswordRequest(
    val areaCode: String, // ex: +886
    val loginName: String,
    val newPassword: String,
    val oldPassword: String? = null,
    val isForce: Boolean = true,
    val verifyCode: String = ""
) : BaseMifonResponse()
