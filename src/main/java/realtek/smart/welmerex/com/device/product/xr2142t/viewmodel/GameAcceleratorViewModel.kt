/*
 * Builds the game accelerator page URL from the main router's serial number and formatted MAC, the
 * product's model name, the current time and a short model code.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class GameAcceleratorViewModel : AbstractProductViewModel() {

    fun getUrl(): String {
        val sn = RouterRepository.get().getMainRouterInfo()?.sn
        val mac = MacAddressUtils.formatMac(RouterRepository.get().getMainRouterInfo()?.mac)
        val model = productType.deviceModelName
        // Taken on each call, so two calls give different URLs.
        val ts = System.currentTimeMillis()
        // Only ROUTER_XR2142T gets a code; every other product sends an empty mn value.
        val mn = when (productType) {
            ProductType.ROUTER_XR2142T -> "X5"
            else -> ""
        }
        return "https://xmh5.qiyou.cn/?type=meltebex" +
            "&sn=$sn&mac=$mac" +
            "&ts=$ts&model=$model&mn=$mn"
    }

}
