/*
 * Supports the firmware update screen for the current product, identified by productMac. It reads
 * and writes the "show upgrade popup" preference, showing a loading dialog while doing so. It
 * queries the server for available firmware, then checks state, downloads and installs through
 * ProductServiceManager. The preference calls subscribe themselves and add their subscription to a
 * CompositeDisposable that the caller owns. The other calls return Observables for the caller to
 * subscribe to.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlin.Result

import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DownloadImageRequest
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.UpdateImageRequest
import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.UpdateViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo
import realtek.smart.welmerex.com.device.repository.net.QueryDeviceUpdateInfoRequest
import realtek.smart.welmerex.com.device.repository.net.QueryDeviceUpdateInfoResponse
import realtek.smart.welmerex.com.device.util.ProductPreferenceSettingsDatabaseUtils
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class UpdateViewModel : AbstractProductViewModel() {

    val firmware = MutableLiveData<UpdateViewBean>()

    /**
     * Set once when the view model is built, to the repository's own LiveData. Observers see every
     * update the repository posts.
     */
    val deviceUpdateInfo: MutableLiveData<List<DeviceUpdateInfo>> =
        RouterRepository.get().updateInfoLiveData

    /**
     * 更新升级通知
     */
    val upgradeNotification = MutableLiveData<Result<Boolean>>()


    /**
     * The result, success or failure, goes to upgradeNotification wrapped in a Result. That lets
     * observers handle both outcomes from one LiveData while the dialog reports the same outcome.
     */
    fun getUpgradeNotification(c: CompositeDisposable) {

        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading))

        val observable = ProductPreferenceSettingsDatabaseUtils.getUpgradeFirmwarePopupWindowEnable(
            productMac
        ).compose(SchedulersTransformer.observableToMain())

        // Callbacks arrive after observableToMain, which matters because LiveData.value must be
        // set on the main thread. The subscription is added to c, so disposing c cancels a pending
        // read.
        observable.subscribe({
            dialog.showSuccess(strRes(R.string.product_router_loading_success))
            upgradeNotification.value = Result.success(it)
        }, {
            dialog.showFail(strRes(R.string.product_router_loading_fail))
            upgradeNotification.value = Result.failure(it)
        }).addTo(c)

    }

    fun setUpgradeNotification(
        c: CompositeDisposable,
        ignore: Boolean,
        callback: (Result<Boolean>) -> Unit
    ) {

        val dialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))

        // The dialog is updated before the caller's callback runs, and the Result is passed to the
        // callback unchanged.
        ProductPreferenceSettingsDatabaseUtils.setUpgradeFirmwarePopupWindowEnable(
            c, productMac, ignore
        ) {
            if (it.isSuccess) {
                dialog.showSuccess(R.string.product_router_loading_set_up_success)
            } else {
                dialog?.showFail(strRes(R.string.product_router_loading_set_up_fail))
            }
            callback(it)
        }
    }


    fun getRouterUpdateInfo(): Observable<QueryDeviceUpdateInfoResponse> {

        // productMac is read once into a local, and that copy is used to build the request.
        val productMac = productMac

        // If the repository has no main router, deviceType is sent as an empty string.
        // processException is applied before observableToMain.
        return DeviceApi.deviceService().queryDeviceUpdateInfo(
            QueryDeviceUpdateInfoRequest(
                productMac,
                deviceType = RouterRepository.get().mainRouter?.deviceType ?: ""
            )
        ).compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }


    // 获取状态
    fun getRouterUpdateState(): Observable<QuickInstallResponse<UpdateStateResponse>> {
        // No schedulers are applied here, unlike getRouterUpdateInfo, so the caller chooses the
        // threads it subscribes and observes on.
        return ProductServiceManager.getService().getUpdateState(ProductServiceParameter.default())
    }


    /**
     * 下载固件镜像
     */

    fun downloadImage(bean: DownloadImageRequest): Observable<QuickInstallResponse<QuickInstallData>> {
        return ProductServiceManager.getService()
            .downloadImage(bean, ProductServiceParameter.default())
    }

    /**
     * 升级
     */
    fun updateImage(bean: UpdateImageRequest): Observable<QuickInstallResponse<QuickInstallData>> {
        // Uses ProductServiceParameter.defaultIgnoreError(), while downloadImage and
        // getRouterUpdateState use default().
        return ProductServiceManager.getService()
            .updateImage(bean, ProductServiceParameter.defaultIgnoreError())
    }

}
