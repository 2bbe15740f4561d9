/*
 * Gson TypeToken that keeps the generic type QuickInstallResponse<WifiAroundResponse> available at
 * runtime.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class ScanWifiListType : TypeToken<QuickInstallResponse<WifiAroundResponse>>()
