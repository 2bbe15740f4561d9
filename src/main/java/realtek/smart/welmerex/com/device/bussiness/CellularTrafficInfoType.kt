/*
 * Gives Gson the full QuickInstallResponse<CellularTrafficInfoResponse> type to parse the JSON
 * into.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class CellularTrafficInfoType : TypeToken<QuickInstallResponse<CellularTrafficInfoResponse>>()
