/*
 * Pairs a local update-state response with server-side update info, which may be null.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo

data class UpdateViewBean(
    var localBean: UpdateStateResponse,
    var serverBean: DeviceUpdateInfo?
)
