/*
 * Supplies the Alibaba OSS SDK with temporary credentials by requesting a token for the current
 * username from the user service and copying the returned credentials into an OSSFederationToken.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken

import realtek.smart.welmerex.com.user.viewmodel.UserViewModel

class OssToken : OSSFederationCredentialProvider() {

    override fun getFederationToken(): OSSFederationToken {

        val username = UserViewModel.get().username
        val request = OssTokenRequest(username)
        // execute() runs the call synchronously on the calling thread, so the SDK's credential
        // request waits for the network reply.
        val response = UserApi.userService().getOssToken(request).execute()
        val body = response.body()

        // A missing body or credentials object leaves each of these values null.
        val accessKeyId = body?.credentials?.accessKeyId
        val accessKeySecret = body?.credentials?.accessKeySecret
        val securityToken = body?.credentials?.securityToken
        val expiration = body?.credentials?.expiration

        return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)

    }


}
