/*
 * Gson TypeToken that keeps the generic type QuickInstallResponse<WifiTimerResponse> available at
 * runtime.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class GetWifiTimedType : TypeToken<QuickInstallResponse<WifiTimerResponse>>()
