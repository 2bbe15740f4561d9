/*
 * Error fallback for the WAN description request: it swallows any Throwable and emits a single
 * empty reply instead, so the stream continues rather than failing.
 */
package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WanNumDescriptionResponse

internal object ConfigManagerViewModelGetStaticIp1 : (Throwable)-> ObservableSource<out QuickInstallResponse<WanNumDescriptionResponse>> {
    override fun invoke(e: Throwable): ObservableSource<out QuickInstallResponse<WanNumDescriptionResponse>> {
        return Observable.just(QuickInstallResponse())
    }
}
