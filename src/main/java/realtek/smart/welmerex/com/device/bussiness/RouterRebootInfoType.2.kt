package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 定时重启的信息
 */
class RouterRebootInfoType : TypeToken<QuickInstallResponse<QuickInstallData>>()
