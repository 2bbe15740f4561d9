/*
 * Gson TypeToken that keeps QuickInstallResponse<QuickInstallData> available at runtime for
 * ambience-light replies.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class SetAmbienceLightInfoType : TypeToken<QuickInstallResponse<QuickInstallData>>()
