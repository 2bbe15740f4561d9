/*
 * Bundles one main router and a list of child routers, each holding an ID and an update URL, into
 * one Gson payload.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Without arguments, the defaults are an empty object and an empty list, not null.
 */
data class RouterDownloadImageRequest(@SerializedName("MainRouter") var mainRouter: RouterDownloadImage? = RouterDownloadImage(),
                                      @SerializedName("ChildRouter") var childRouterList:List<RouterDownloadImage>? = ArrayList()
                          ) : QuickInstallData()
