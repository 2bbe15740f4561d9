package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 移动网络
 * Preserves MobileNetwork as the wrapper payload type for Gson.
 */
class MobileNetworkInfoType : TypeToken<QuickInstallResponse<MobileNetwork>>()
