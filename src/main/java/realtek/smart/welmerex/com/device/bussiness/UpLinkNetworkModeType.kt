package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 上联工作模式
 * Gson target type whose payload is UpLinkNetworkMode.
 */
class UpLinkNetworkModeType : TypeToken<QuickInstallResponse<UpLinkNetworkMode>>()
