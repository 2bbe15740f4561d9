/*
 * ARouter path strings for the mifon home fragment, the version activity and the device provider.
 */
package realtek.smart.welmerex.com.base.business

object DeviceRouter {

    const val sMifonHome = "/device/mifon-home-fragment"
    const val sDeviceVersion = "/device/product-version-activity"
    const val sDeviceProvider = "/device/home-device-provider"
}
