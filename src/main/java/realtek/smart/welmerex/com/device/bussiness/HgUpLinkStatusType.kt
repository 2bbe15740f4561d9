/*
 * Gson target type: QuickInstallResponse whose payload is parsed as HgUpLinkResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class HgUpLinkStatusType : TypeToken<QuickInstallResponse<HgUpLinkResponse>>()
