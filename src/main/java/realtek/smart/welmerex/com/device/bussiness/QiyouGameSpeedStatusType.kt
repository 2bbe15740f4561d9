package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 奇游加速设置
 * Gson target type whose payload is QiyouStatus.
 */
class QiyouGameSpeedStatusType : TypeToken<QuickInstallResponse<QiyouStatus>>()
