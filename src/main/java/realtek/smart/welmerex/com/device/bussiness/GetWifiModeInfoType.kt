/*
 * Subclassing TypeToken keeps the QuickInstallResponse<WifiModeResponse> type argument at runtime,
 * so Gson deserializes it intact.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class GetWifiModeInfoType : TypeToken<QuickInstallResponse<WifiModeResponse>>()
