/*
 * Turns an install response into a stream that passes it through only when its status is "0". Any
 * other status fails the stream, so a retry handler keeps polling until the install completes.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.device.bussiness.QiyouStatus
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

internal object InstallQiyouStatusFilter : (QuickInstallResponse<QiyouStatus>) -> ObservableSource<out QuickInstallResponse<QiyouStatus>> {
    override fun invoke(data: QuickInstallResponse<QiyouStatus>): ObservableSource<out QuickInstallResponse<QiyouStatus>> {
        return if (data.data?.qiyouStatus == "0") {
            Observable.just(data)
        } else {
            // The bare Throwable carries no message, so handlers downstream cannot tell why the
            // check failed.
            Observable.error(Throwable())
        }
    }
}
