package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 游戏加速
 */
class QosAcceleratorType : TypeToken<QuickInstallResponse<QuickInstallData>>()
