/*
 * Captures QuickInstallResponse<HgBaseResponse> as a complete generic type for Gson
 * deserialization.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class HgBaseInfoType : TypeToken<QuickInstallResponse<HgBaseResponse>>()
