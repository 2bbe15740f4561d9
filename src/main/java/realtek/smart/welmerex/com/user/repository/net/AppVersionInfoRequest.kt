/*
 * Request for app version information, with a default for every field so it can be built with no
 * arguments.
 */
package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class AppVersionInfoRequest(
    val name: String = "Meltebex",
    val platform: String = "ANDROID",
    val type: String = "APP",
    val fileName: String? = null,
    val reStatus: String? = null
) : BaseMifonRequest()
