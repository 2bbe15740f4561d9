/*
 * Groups app-wide settings as properties of a singleton, each read and written through a key-value
 * delegate given a string key and a default.
 */
package realtek.smart.welmerex.com.user.repository.file

import realtek.smart.welmerex.com.base.business.PlatformSetting
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.KVBooleanDelegate
import realtek.smart.welmerex.com.core.util.KVStringDelegate
import realtek.smart.welmerex.com.user.R

object AppSp {
    /**
     * Its default is looked up through BaseApplication.getApp() when AppSp is first accessed, so
     * the application must already exist by then.
     */
    var telAreaName by KVStringDelegate(
        "telAreaName",
        BaseApplication.getApp().getString(R.string.default_country)
    )
    var telAreaCode by KVStringDelegate("TelAreaCode", "86")

    var userProtocolPrompt by KVBooleanDelegate("UserProtocolPrompt", false)

    var globalNotificationSwitch by KVBooleanDelegate("GlobalNotificationSwitch",true)

    var officialWebsiteUrl by KVStringDelegate("OfficialWebsiteUrl", PlatformSetting.url("www.brand.example"))

    var appShareUrl by KVStringDelegate("AppShareUrl", PlatformSetting.url("https://m.brand.example/wifiDownload"))

}
