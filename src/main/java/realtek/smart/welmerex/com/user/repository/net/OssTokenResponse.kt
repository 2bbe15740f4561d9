/*
 * Reply to the OSS token call, of which OssToken reads only Credentials. Either nested object may
 * be null, and the constructors default every string to empty.
 */
package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class OssTokenResponse(val credentials: Credentials?, val assumedRoleUser: AssumedRoleUser?): BaseMifonResponse() {

    data class Credentials(val accessKeyId: String = "",
                           val accessKeySecret: String = "",
                           val securityToken: String = "",
                           val expiration: String = "")

    data class AssumedRoleUser(val arn: String = "",
                               val assumedRoleId: String = "")
}
