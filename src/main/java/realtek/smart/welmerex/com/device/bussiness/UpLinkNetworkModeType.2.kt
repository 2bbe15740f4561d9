package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 上联工作模式
 */
class UpLinkNetworkModeType : TypeToken<QuickInstallResponse<QuickInstallData>>()
