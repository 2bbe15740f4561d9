/*
 * Reuses the CellularTrafficInfoResponse payload type, wrapped in QuickInstallResponse, for Gson
 * to deserialize.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class CleanCellularTrafficType : TypeToken<QuickInstallResponse<CellularTrafficInfoResponse>>()
