package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * wifi列表信息
 */
class WifiInfoListType : TypeToken<QuickInstallResponse<QuickInstallData>>()
