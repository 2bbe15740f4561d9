package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * Preserves MobileNetwork as the wrapper payload type for Gson.
 */
class MobileNetworkInfoType : TypeToken<QuickInstallResponse<MobileNetwork>>()
