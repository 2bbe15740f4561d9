/*
 * Gson target type: QuickInstallResponse whose payload is parsed as
 * LockFrequencyCommunityDetailResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class LockFrequencyCommunityDetailType : TypeToken<QuickInstallResponse<LockFrequencyCommunityDetailResponse>>()
