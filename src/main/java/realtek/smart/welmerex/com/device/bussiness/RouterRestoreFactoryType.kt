package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 路由器恢复出厂设置
 */
class RouterRestoreFactoryType : TypeToken<QuickInstallResponse<QuickInstallData>>()
