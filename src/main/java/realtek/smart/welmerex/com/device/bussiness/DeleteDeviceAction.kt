/*
 * Removes one device by MAC through a deferred call. The MAC is stored as given and normalised by
 * MacAddressUtils.formatMac each time invoke runs.
 */
package realtek.smart.welmerex.com.device.bussiness

import realtek.smart.welmerex.com.device.util.MacAddressUtils

internal class DeleteDeviceAction(
    private val deviceFormatMac: String,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The stored MAC is normalised, wrapped in a delete request and sent once per call.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The MAC goes through formatMac before it is sent, so callers may pass it in another
        // layout.
        val map = ProductRequestDataCreator.deleteDevice(MacAddressUtils.formatMac(deviceFormatMac))
        val type = DeleteDeviceType().type
        // The reply carries only QuickInstallData, so no updated device list comes back from this
        // call.
        return service.execAction(
            false,
            params,
            map,
            type
        )
    }
}
