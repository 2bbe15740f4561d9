/*
 * Gson TypeToken that keeps the generic type QuickInstallResponse<QuickInstallData> available at
 * runtime for mesh replies.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class OpenMeshType : TypeToken<QuickInstallResponse<QuickInstallData>>()
