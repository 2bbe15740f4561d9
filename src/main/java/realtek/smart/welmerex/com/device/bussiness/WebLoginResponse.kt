/*
 * Gson fills loginType and password from the WebLoginType and Password keys; unlike sibling
 * responses, neither has a default value.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class WebLoginResponse(
    @SerializedName("WebLoginType")
    var loginType: String?,
    @SerializedName("Password")
    var password: String?
) : QuickInstallData()
