/*
 * ARouter provider that maps a device model string to an icon Int.
 */
package realtek.smart.welmerex.com.base.business

import com.alibaba.android.arouter.facade.template.IProvider

interface IDeviceProvider : IProvider {
    fun getProductIconSimulated(deviceModel: String): Int
}
