package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 奇游加速设置
 */
class QiyouGameSpeedStatusType : TypeToken<QuickInstallResponse<QuickInstallData>>()
