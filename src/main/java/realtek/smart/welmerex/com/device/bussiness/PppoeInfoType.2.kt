package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * PPPOE上网配置信息
 */
class PppoeInfoType : TypeToken<QuickInstallResponse<QuickInstallData>>()
