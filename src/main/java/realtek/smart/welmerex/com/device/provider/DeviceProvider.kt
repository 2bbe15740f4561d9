/*
 * Maps a device model to a simulated product icon. It wraps the model in a ProductCategory and
 * asks ProductResourceManager for the icon. The @Route annotation registers the class with ARouter
 * under DeviceRouter.sDeviceProvider.
 */
package realtek.smart.welmerex.com.device.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import realtek.smart.welmerex.com.base.business.DeviceRouter
import realtek.smart.welmerex.com.base.business.IDeviceProvider
import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager

@Route(path = DeviceRouter.sDeviceProvider)
class DeviceProvider : IDeviceProvider {

    /**
     * Set by init, which accepts null because its parameter is nullable.
     */
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    /**
     * The model is the first ProductCategory argument and an empty string is the second, so the
     * icon lookup gets only the model from this caller.
     */
    override fun getProductIconSimulated(deviceModel: String): Int {
        return ProductResourceManager.getProductIconSimulated(
            ProductCategory(deviceModel, ""))
    }
}
