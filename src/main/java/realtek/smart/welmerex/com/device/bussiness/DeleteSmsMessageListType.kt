/*
 * Gives Gson the QuickInstallResponse<QuickInstallData> type for responses to deleting an SMS
 * list.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class DeleteSmsMessageListType: TypeToken<QuickInstallResponse<QuickInstallData>>()
