/*
 * Gates router service work behind a function flag taken from an intent. When the flag is absent
 * or empty, initRouterService, startWork and stopWork return without doing anything. Otherwise
 * they forward to the product service and RouterRepository, using product fields inherited from
 * AbstractProductViewModel. All three are synchronized on the view model instance, so their calls
 * never overlap.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import io.reactivex.rxjava3.disposables.CompositeDisposable

import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository

abstract class Lg6121fBaseViewModel : AbstractProductViewModel() {

    companion object {
        const val KEY_Function_Flag = "FunctionFlag"
    }

    /**
     * Read once, on first access; a missing extra becomes the empty string that turns the methods
     * below into no-ops.
     */
    private val functionFlag: String by lazy {
        ctx().intent.getStringExtra(KEY_Function_Flag) ?: ""
    }

    @Synchronized
    fun initRouterService(c: CompositeDisposable) {
        if (functionFlag.isEmpty()) {
            return
        }
        // The service is reset to defaults and given the visitor mode before the repository is
        // initialized with the product's MAC, WAN settings, model and name.
        ProductServiceManager.getService()
                .setDefault()
                .setVisitorMode(productVisitorMode)
        RouterRepository.get()
                .initRouterService(
                        c,
                        mainRouterMac = productMac,
                        wanIp = productWanIp,
                        wanLinkMode = productWanLinkMode,
                        productModel = productType.deviceModelName,
                        productName = productPlatformName
                )
    }

    @Synchronized
    fun startWork() {
        if (functionFlag.isEmpty()) {
            return
        }
        RouterRepository.get().startWork()
    }

    @Synchronized
    fun stopWork() {
        if (functionFlag.isEmpty()) {
            return
        }
        RouterRepository.get().stopWork()
    }
}
