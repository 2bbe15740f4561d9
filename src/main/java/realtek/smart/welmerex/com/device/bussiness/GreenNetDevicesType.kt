/*
 * Gson target type: QuickInstallResponse whose payload is parsed as GreenNetDeviceResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class GreenNetDevicesType : TypeToken<QuickInstallResponse<GreenNetDeviceResponse>>()
