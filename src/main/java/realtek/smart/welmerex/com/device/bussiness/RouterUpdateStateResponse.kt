/*
 * Parses an update state reply with one main router plus child routers, the child list defaulting
 * to empty.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterUpdateStateResponse (
        @SerializedName("MainRouter")
        var mainRouter: RouterUpdateState?,
        @SerializedName("ChildRouter")
        var childRouterList: List<RouterUpdateState>? = arrayListOf()
): QuickInstallData()
