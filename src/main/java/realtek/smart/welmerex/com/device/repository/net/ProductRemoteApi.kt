/*
 * Lazily creates one IProductRemoteService from the retrofit instance inherited from BaseApi, then
 * returns that same instance on later calls.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseApi

object ProductRemoteApi : BaseApi() {
    private var routerRemoteService: IProductRemoteService? = null
    fun routerRemoteService(): IProductRemoteService {
        if (routerRemoteService == null) {
            // Retrofit.create builds a proxy implementing the interface's declared endpoints.
            routerRemoteService = retrofit.create(IProductRemoteService::class.java)
        }
        return routerRemoteService!!
    }
}
