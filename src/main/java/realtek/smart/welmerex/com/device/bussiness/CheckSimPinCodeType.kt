/*
 * Gives Gson the full QuickInstallResponse<SimCodeResponse> type, for parsing SIM PIN check
 * results.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class CheckSimPinCodeType : TypeToken<QuickInstallResponse<SimCodeResponse>>()
