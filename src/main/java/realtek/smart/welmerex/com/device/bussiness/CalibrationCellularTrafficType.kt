/*
 * Keeps the QuickInstallResponse<QuickInstallData> type argument at runtime, which Gson needs to
 * parse the JSON.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class CalibrationCellularTrafficType : TypeToken<QuickInstallResponse<QuickInstallData>>()
