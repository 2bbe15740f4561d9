/*
 * Gives Gson the QuickInstallResponse<QuickInstallData> type for responses to deleting one SMS.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class DeleteSmsMessageType: TypeToken<QuickInstallResponse<QuickInstallData>>()
