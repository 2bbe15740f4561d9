/*
 * Gives Gson the same QuickInstallResponse<QuickInstallData> type for router image download
 * responses.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class RouterDownloadImageType : TypeToken<QuickInstallResponse<QuickInstallData>>()
