package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.base.business.isMelteBexProduct
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

internal object ConfigManagerViewModelCheckProduct1 : Function1<QuickInstallResponse<HgBaseResponse>, ObservableSource<out QuickInstallResponse<HgBaseResponse>>> {

    /**
     * Applies this function to the given argument.
     *
     * @param p1 the function argument
     * @return the function result
     */
    override fun invoke(p1: QuickInstallResponse<HgBaseResponse>): ObservableSource<out QuickInstallResponse<HgBaseResponse>> {
        // Throws NullPointerException when the response carries no data, so a reply without data
        // fails the chain.
        val data = p1.data!!
        // Only products accepted by isMelteBexProduct for this device type and area code continue;
        // any other product ends the stream with an error.
        return if (!isMelteBexProduct(data.deviceType, data.areaCode)) {
            Observable.error(
                Exception("不支持的产品")
            )
        } else
            Observable.just(p1)
    }

}
