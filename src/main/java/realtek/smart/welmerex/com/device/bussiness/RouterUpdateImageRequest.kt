/*
 * Requests image updates for a main router and child routers, both defaulting to empty values
 * rather than null.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterUpdateImageRequest (
        @SerializedName("MainRouter")
        var mainRouter: RouterUpdateImage? = RouterUpdateImage(),
        @SerializedName("ChildRouter")
        var childRouterList: List<RouterUpdateImage>? = arrayListOf()
): QuickInstallData()
