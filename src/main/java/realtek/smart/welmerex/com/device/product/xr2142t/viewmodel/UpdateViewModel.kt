/*
 * Backs a firmware-upgrade flow. It holds LiveData for a current upgrade and for a list of
 * server-side firmware entries, and exposes observables for querying, downloading and applying
 * updates. queryFirmwares identifies the main router by MAC and device type and applies exception
 * handling and main-thread scheduling itself. The device-side calls return raw observables from
 * the product service, leaving threading and subscription to the caller.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.rxjava3.core.Observable

import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DownloadImageRequest
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.UpdateImageRequest
import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.product.xr2142t.model.ProductUpgrade
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo
import realtek.smart.welmerex.com.device.repository.net.QueryDeviceUpdateInfoRequest
import realtek.smart.welmerex.com.device.repository.net.QueryDeviceUpdateInfoResponse
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class UpdateViewModel : AbstractProductViewModel() {
    /**
     * Only exposed through getFirmware; nothing in this class assigns a value to it.
     */
    private val firmware = MutableLiveData<ProductUpgrade>()
    /**
     * Taken from RouterRepository when the view model is constructed rather than created here.
     */
    private val serviceFirmwares: MutableLiveData<List<DeviceUpdateInfo>> =
            RouterRepository.get().getRouterUpdateInfoLiveData()

    fun getFirmware(): MutableLiveData<ProductUpgrade> = firmware

    fun getServiceFirmwares(): MutableLiveData<List<DeviceUpdateInfo>> = serviceFirmwares

    fun queryFirmwares(): Observable<QueryDeviceUpdateInfoResponse> {
        // The MAC is passed through MacAddressUtils.removeFormatMac before being sent. If there is
        // no main router info, the request carries an empty device type.
        val mac = MacAddressUtils.removeFormatMac(RouterRepository.get().getMainRouterMac())
        val deviceType = RouterRepository.get().getMainRouterInfo()?.deviceType ?: ""
        val request = QueryDeviceUpdateInfoRequest(mac, deviceType = deviceType)
        return DeviceApi.deviceService().queryDeviceUpdateInfo(request)
                .compose(ResponseTransformer.processException())
                .compose(SchedulersTransformer.observableToMain())
    }

    /**
     * Unlike queryFirmwares, no transformers are applied here, so the subscriber chooses the
     * threads and handles errors.
     */
    fun getUpdateState(): Observable<QuickInstallResponse<UpdateStateResponse>> =
        ProductServiceManager.getService().getUpdateState(ProductServiceParameter.default())

    fun downloadImage(bean: DownloadImageRequest):
            Observable<QuickInstallResponse<QuickInstallData>> =
        ProductServiceManager.getService().downloadImage(bean, ProductServiceParameter.default())

    /**
     * The only call here built with an explicit ProductServiceParameter(false) instead of
     * ProductServiceParameter.default().
     */
    fun updateImage(bean: UpdateImageRequest):
            Observable<QuickInstallResponse<QuickInstallData>> =
        ProductServiceManager.getService().updateImage(bean,
            ProductServiceParameter(false))


    /**
     * Example: ROUTER_XR2142T maps to the x1 drawable, and both SR3101FA variants share the x3
     * drawable. Any other type falls back to the resource manager's simulated icon, built from
     * productType and productArea.
     */
    fun getProductUpgradeIcon(): Int {
        return when (this.productType) {
            ProductType.ROUTER_XR2142T -> R.drawable.x1_device_update_x1
            ProductType.ROUTER_SR3101FA_PLUS,
            ProductType.ROUTER_SR3101FA -> R.drawable.x3_device_update
            else -> ProductResourceManager.getProductIconSimulated(
                    ProductCategory(this.productType, this.productArea)
            )
        }
    }
}
