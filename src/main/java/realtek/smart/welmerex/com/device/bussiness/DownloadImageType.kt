/*
 * Gives Gson the QuickInstallResponse<QuickInstallData> type for responses to an image download
 * request.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class DownloadImageType: TypeToken<QuickInstallResponse<QuickInstallData>>()
