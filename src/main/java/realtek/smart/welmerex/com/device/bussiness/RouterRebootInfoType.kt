package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 定时重启的信息
 * Gson target type whose payload is RouterRebootInfo.
 */
class RouterRebootInfoType : TypeToken<QuickInstallResponse<RouterRebootInfo>>()
