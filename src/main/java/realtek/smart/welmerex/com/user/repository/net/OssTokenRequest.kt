/*
 * Request body carrying the username that OSS credentials are issued for.
 */
package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class OssTokenRequest(val username: String): BaseMifonRequest()
