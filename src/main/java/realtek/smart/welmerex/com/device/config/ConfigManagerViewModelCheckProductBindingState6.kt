package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.config.binding.ConfigBindDispatcher

/**
 * Flat-map step that hands the response to ConfigBindDispatcher.checkProductBindingState; whether
 * the chain continues or fails is decided by the observable that call returns.
 */
internal object ConfigManagerViewModelCheckProductBindingState6 : Function1<QuickInstallResponse<HgBaseResponse>, ObservableSource<out QuickInstallResponse<HgBaseResponse>>> {

    /**
     * Applies this function to the given argument.
     *
     * @param p1 the function argument
     * @return the function result
     */
    override fun invoke(p1: QuickInstallResponse<HgBaseResponse>): ObservableSource<out QuickInstallResponse<HgBaseResponse>> {
        return ConfigBindDispatcher.checkProductBindingState(p1)
    }

}
