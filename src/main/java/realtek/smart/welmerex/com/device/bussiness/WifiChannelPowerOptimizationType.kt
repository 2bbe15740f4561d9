package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * WiFi信道功率优化
 */
class WifiChannelPowerOptimizationType : TypeToken<QuickInstallResponse<QuickInstallData>>()
