package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 路由器重启
 */
class RouterRebootType : TypeToken<QuickInstallResponse<QuickInstallData>>()
