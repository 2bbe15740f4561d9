/*
 * Supplies ProductService instances: three shared ones behind localService, configService and
 * discoveryService, and one cached per device MAC in getService. Each shared accessor calls
 * setDefault() on its instance first. localService and discoveryService then start a local-only
 * query and return its Observable.
 */
package realtek.smart.welmerex.com.device.bussiness

import io.reactivex.rxjava3.core.Observable

import realtek.smart.welmerex.com.device.util.MacAddressUtils

object ProductServiceManager {

    private val DEFAULT = ProductService()
    private val LOCAL = ProductService()
    private val CONFIG = ProductService()
    private val DISCOVERY = ProductService()

    private val CONFIG_MAP = mutableMapOf<String, ProductService>()

    fun localService(functionalThread: Boolean = true): Observable<QuickInstallResponse<SnResponse>> {
        return LOCAL.setDefault().getSnInfo(functionalThread, ProductServiceParameter(isLocalInvoke = true, isRemoteInvoke = false))
    }

    fun configService(): ProductService {
        return CONFIG.setDefault()
    }

    fun discoveryService(): Observable<QuickInstallResponse<HgBaseResponse>> {
        return DISCOVERY.setDefault().getHgBaseInfo(ProductServiceParameter(isLocalInvoke = true, isRemoteInvoke = false))
    }

    /**
     * Synchronized because CONFIG_MAP is a plain mutable map reached from any caller thread.
     */
    @Synchronized
    fun getService(mac: String = AbstractProductViewModel.productMac): ProductService {
        val key = MacAddressUtils.formatMac(mac)
        // The key is the formatted MAC, so MACs that format alike share one instance. setMac still
        // gets the raw string and runs on every call, cache hits included.
        return CONFIG_MAP.getOrPut(key) { ProductService().setMac(mac) }.setMac(mac)
    }
}
