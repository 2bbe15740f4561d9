package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

/**
 * Fields left at their defaults are still sent, so registerType is always PHONE and remark always
 * meltebex unless overridden.
 */
data class RegisterRequest (
    val username: String? = null,
    val password: String,
    val areaCode: String,
    val phone: String,
    val verifyCode: String,
    val userType: String? = null,
    val clientType: Int = 0,
    val registerType: String = "PHONE",
    val remark: String = "meltebex"
) : BaseMifonRequest()
