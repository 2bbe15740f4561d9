/*
 * Holds the user and OSS service instances, both created once when this object is first used. The
 * OSS client is built with the application context from ctx(), so that context must be ready
 * before the first access.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider

import realtek.smart.welmerex.com.base.business.BaseApi
import realtek.smart.welmerex.com.base.business.PlatformSetting
import realtek.smart.welmerex.com.base.utils.ctx

object UserApi : BaseApi() {
    private var ossService: IOssService = getOssService()

    /**
     * Built from the retrofit instance that BaseApi provides.
     */
    private val userService = retrofit.create(IUserService::class.java)

    fun ossService(): IOssService = ossService

    /**
     * 获取useService实例
     */
    fun userService() = userService

    /**
     * 获取ossService的实例
     */
    private fun getOssService(): IOssService {
        // The endpoint is resolved through PlatformSetting.url instead of being used as written.
        val endPoint = PlatformSetting.url("https://oss-cn-hangzhou.aliyuncs.com")
        val credentialProvider: OSSCredentialProvider = OssToken()
        val objectConf = ClientConfiguration()
        objectConf.connectionTimeout = 20000 // 连接超时
        objectConf.socketTimeout = 20000 // socket超时
        objectConf.maxConcurrentRequest = 5 // 最大并发请求数
        // With two retries, a failing request can be attempted up to three times in all.
        objectConf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss = OSSClient(ctx().applicationContext, endPoint, credentialProvider, objectConf)
        return OssService(oss, "smart-network")
    }
}
