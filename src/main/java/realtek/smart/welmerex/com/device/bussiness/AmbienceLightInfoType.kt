/*
 * Captures QuickInstallResponse<AmbienceLightInfo> as a full generic type so Gson can deserialize
 * responses.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class AmbienceLightInfoType : TypeToken<QuickInstallResponse<AmbienceLightInfo>>()
