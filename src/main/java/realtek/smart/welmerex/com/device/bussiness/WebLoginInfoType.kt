package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 设置 路由器Web登录密码
 * Gson target type whose payload is WebLoginResponse.
 */
class WebLoginInfoType : TypeToken<QuickInstallResponse<WebLoginResponse>>()
