/*
 * Subclassing TypeToken keeps the RouterGameWifiInfo payload type inside QuickInstallResponse
 * available to Gson at runtime.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class GameWifiInfoType : TypeToken<QuickInstallResponse<RouterGameWifiInfo>>()
