package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 家长控制
 */
class ParentalControlsType : TypeToken<QuickInstallResponse<QuickInstallData>>()
