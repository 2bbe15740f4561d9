/*
 * Adapts ConfigBindDispatcher.checkProductSupportBinding into a function that maps each
 * quick-install response to an ObservableSource, so it can be used as a step in an RxJava chain.
 */
package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.config.binding.ConfigBindDispatcher

/**
 * targetProduct is captured once and passed on every call, so one instance checks all responses
 * against the same product.
 */
internal class ConfigManagerViewModelCheckProductBindingState2(private val targetProduct: ProductType) : Function1<QuickInstallResponse<HgBaseResponse>, ObservableSource<out QuickInstallResponse<HgBaseResponse>>> {

    /**
     * Applies this function to the given argument.
     *
     * @param p1 the function argument
     * @return the function result
     */
    override fun invoke(p1: QuickInstallResponse<HgBaseResponse>): ObservableSource<out QuickInstallResponse<HgBaseResponse>> {
        // The source comes straight from the dispatcher, and this wrapper adds no filtering or
        // error handling.
        return ConfigBindDispatcher.checkProductSupportBinding(p1, targetProduct)
    }

}
