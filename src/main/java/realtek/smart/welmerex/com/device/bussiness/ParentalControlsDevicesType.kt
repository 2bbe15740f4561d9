/*
 * Gson target type: QuickInstallResponse whose payload is parsed as
 * ParentalControlsDeviceResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class ParentalControlsDevicesType :
    TypeToken<QuickInstallResponse<ParentalControlsDeviceResponse>>()
