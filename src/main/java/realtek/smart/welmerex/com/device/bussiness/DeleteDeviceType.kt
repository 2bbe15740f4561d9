/*
 * Keeps QuickInstallResponse<QuickInstallData> available to Gson despite erasure, through its
 * generic superclass.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class DeleteDeviceType : TypeToken<QuickInstallResponse<QuickInstallData>>()
