package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * PPPOE上网配置信息
 * Preserves PppoeResponse as the payload type for Gson.
 */
class PppoeInfoType : TypeToken<QuickInstallResponse<PppoeResponse>>()
