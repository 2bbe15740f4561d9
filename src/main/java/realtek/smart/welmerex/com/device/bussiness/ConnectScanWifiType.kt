/*
 * Keeps the generic QuickInstallResponse<QuickInstallData> type available to Gson when it parses
 * responses.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class ConnectScanWifiType : TypeToken<QuickInstallResponse<QuickInstallData>>()
