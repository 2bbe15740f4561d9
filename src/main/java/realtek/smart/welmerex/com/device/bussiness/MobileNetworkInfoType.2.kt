package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 移动网络
 */
class MobileNetworkInfoType : TypeToken<QuickInstallResponse<QuickInstallData>>()
