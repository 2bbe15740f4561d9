/*
 * Gives Gson the same QuickInstallResponse<SimCodeResponse> type, here for parsing SIM PUK check
 * results.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class CheckSimPukCodeType : TypeToken<QuickInstallResponse<SimCodeResponse>>()
