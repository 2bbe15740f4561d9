/*
 * Gson target type: QuickInstallResponse whose payload is parsed as RouterUpdateStateResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class UpdateStateListType : TypeToken<QuickInstallResponse<RouterUpdateStateResponse>>()
