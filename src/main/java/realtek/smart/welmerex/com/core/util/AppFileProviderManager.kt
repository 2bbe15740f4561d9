package realtek.smart.welmerex.com.core.util

import realtek.smart.welmerex.com.core.base.BaseApplication

/**
 * 應用程式專屬的 FileProvider 管理物件
 */
object AppFileProviderManager {
    /**
     * 應用程式的 authorities：套件名稱加上 ".fileprovider"
     */
    var sAppAuthorities =
        "${BaseApplication.getApp().packageName}.fileprovider"

}
