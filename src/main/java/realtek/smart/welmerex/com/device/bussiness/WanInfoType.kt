package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * wan口信息
 */
class WanInfoType : TypeToken<QuickInstallResponse<QuickInstallData>>()
