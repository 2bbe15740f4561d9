/*
 * Gson target type: QuickInstallResponse whose payload is parsed as FiLinkResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class FiLinkStateType : TypeToken<QuickInstallResponse<FiLinkResponse>>()
