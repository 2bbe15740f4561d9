/*
 * Captures QuickInstallResponse<LockFrequencyResponse> as a complete generic type for Gson
 * deserialization.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class LockFrequencyType : TypeToken<QuickInstallResponse<LockFrequencyResponse>>()
