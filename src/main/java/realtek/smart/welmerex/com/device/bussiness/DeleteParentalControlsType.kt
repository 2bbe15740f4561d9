/*
 * Gives Gson the generic QuickInstallResponse<QuickInstallData> type through TypeToken's
 * superclass type argument.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class DeleteParentalControlsType : TypeToken<QuickInstallResponse<QuickInstallData>>()
