/*
 * Builds the catalogue of help-manual entries for the router products shown on the Chinese help
 * screens. Each private builder pairs a ProductType with a fixed list of entries. Each entry's
 * title comes from a string resource, and its link is helpBaseUrl plus a per-product folder and a
 * page name. getProductsHelpManualData collects four of these categories into a new list on each
 * call. Because helpBaseUrl is a getter and titles are read with strRes, every call recomputes the
 * URLs and strings instead of reusing earlier ones.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.MutableLiveData
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ChineseProductHelpManualBean
import realtek.smart.welmerex.com.user.model.ProductHelpManualUrlBean

/**
 * Adds a selected-product holder to the inherited page switch; every link built here is based on
 * the parent's helpBaseUrl.
 */
class ChineseProductHelpManualViewModel() : BaseProductHelpManualViewModel() {
    /**
     * Created without an initial value, so it holds null until a product bean is set on it.
     */
    val product: MutableLiveData<ChineseProductHelpManualBean> = MutableLiveData()

    /**
     * Returns a new mutable list on each call, so a caller can change it without affecting earlier
     * results.
     */
    fun getProductsHelpManualData(): List<ChineseProductHelpManualBean> {
        // Holds four categories once the adds below have run.
        val allProductCategory: MutableList<ChineseProductHelpManualBean> = mutableListOf()

        // The order of these add calls sets the list order: SR3101FA, SR3101FA_PLUS, SR5301ZA,
        // then XR2142T. Each builder runs again here, so each call re-reads the string resources
        // and helpBaseUrl.
        allProductCategory.add(getSr3101faCategory())
        allProductCategory.add(getSr3101faPlusCategory())
        allProductCategory.add(getSr5301zaCategory())
        allProductCategory.add(getXr2142tCategory())

        return allProductCategory
    }

    /**
     * Seven entries under the RA66 folder. These are the five pages shared with the other router
     * builders, plus an ambient-light page placed fourth and a mesh-networking page placed last.
     */
    private fun getXr2142tCategory(): ChineseProductHelpManualBean {
        val productType = ProductType.ROUTER_XR2142T

        // 分类具体条目数据
        val sr3101faCategoryDetail = mutableListOf(
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_configure_router),
                webUrl = "$helpBaseUrl/RA66/problem.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_router_unconnected),
                webUrl = "$helpBaseUrl/RA66/routerConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_device_unconnected),
                webUrl = "$helpBaseUrl/RA66/phoneConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_ambient_light_instruction),
                webUrl = "$helpBaseUrl/RA66/lights.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_wifi_band_steering),
                webUrl = "$helpBaseUrl/RA66/wifiDualFrequency.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_game_acceleration_instruction),
                webUrl = "$helpBaseUrl/RA66/gameSpeedUp.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_mesh_networking_description),
                webUrl = "$helpBaseUrl/RA66/meshNetworking.html"
            ),
        )

        // Label and title carry the same text. productCategory matches the other router builders
        // here but not getLg6121fCategory.
        return ChineseProductHelpManualBean(
            label = "雷神 X5",
            productCategory = "电竞路由器",
            productType = productType,
            title = "雷神 X5",
            productHelpManualUrlBeans = sr3101faCategoryDetail
        )
    }

    /**
     * Five entries under the RA30 folder, in the shared order: configure router, router not
     * connected, device not connected, band steering, and game acceleration. Example: the first
     * link is helpBaseUrl followed by /RA30/problem.html.
     */
    private fun getSr3101faCategory(): ChineseProductHelpManualBean {
        val productType = ProductType.ROUTER_SR3101FA

        // 分类具体条目数据
        val sr3101faCategoryDetail = mutableListOf(
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_configure_router),
                webUrl = "$helpBaseUrl/RA30/problem.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_router_unconnected),
                webUrl = "$helpBaseUrl/RA30/routerConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_device_unconnected),
                webUrl = "$helpBaseUrl/RA30/phoneConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_wifi_band_steering),
                webUrl = "$helpBaseUrl/RA30/wifiDualFrequency.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_game_acceleration_instruction),
                webUrl = "$helpBaseUrl/RA30/gameSpeedUp.html"
            ),
        )

        // As in every builder here, label and title repeat the same string.
        return ChineseProductHelpManualBean(
            label = "雷神 X3",
            productCategory = "电竞路由器",
            productType = productType,
            title = "雷神 X3",
            productHelpManualUrlBeans = sr3101faCategoryDetail
        )
    }

    /**
     * Same five titles in the same order as getSr3101faCategory, but under the X3Plus folder, so
     * only the folder segment of each link differs.
     */
    private fun getSr3101faPlusCategory(): ChineseProductHelpManualBean {
        val productType = ProductType.ROUTER_SR3101FA_PLUS

        // 分类具体条目数据
        val sr3101faCategoryDetail = mutableListOf(
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_configure_router),
                webUrl = "$helpBaseUrl/X3Plus/problem.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_router_unconnected),
                webUrl = "$helpBaseUrl/X3Plus/routerConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_device_unconnected),
                webUrl = "$helpBaseUrl/X3Plus/phoneConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_wifi_band_steering),
                webUrl = "$helpBaseUrl/X3Plus/wifiDualFrequency.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_game_acceleration_instruction),
                webUrl = "$helpBaseUrl/X3Plus/gameSpeedUp.html"
            ),
        )

        return ChineseProductHelpManualBean(
            label = "雷神 X3 Plus",
            productCategory = "电竞路由器",
            productType = productType,
            title = "雷神 X3 Plus",
            productHelpManualUrlBeans = sr3101faCategoryDetail
        )
    }

    /**
     * Four entries under the 5gcpe folder. The first three are its own pages for cellular setup,
     * wired setup and connection failure, followed by the shared band-steering page.
     */
    private fun getLg6121fCategory(): ChineseProductHelpManualBean {
        val productType = ProductType.ROUTER_LG6121F

        // 分类具体条目数据
        val sr3101faCategoryDetail = mutableListOf(
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_configure_lg6121f_cellular),
                webUrl = "$helpBaseUrl/5gcpe/problemCellular.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_configure_lg6121f_wired),
                webUrl = "$helpBaseUrl/5gcpe/problemWired.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_lg6121f_unconnected),
                webUrl = "$helpBaseUrl/5gcpe/cpeConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_wifi_band_steering),
                webUrl = "$helpBaseUrl/5gcpe/wifiDualFrequency.html"
            ),
        )

        // Its productCategory string differs from the one used by the router builders, so it does
        // not group with them.
        return ChineseProductHelpManualBean(
            label = "雷神 5G CPE",
            productCategory = "5G无线数据终端",
            productType = productType,
            title = "雷神 5G CPE",
            productHelpManualUrlBeans = sr3101faCategoryDetail
        )
    }

    /**
     * Same five titles in the same order as getSr3101faCategory, under the X4 folder.
     */
    private fun getSr5301zaCategory(): ChineseProductHelpManualBean {
        val productType = ProductType.ROUTER_SR5301ZA

        // 分类具体条目数据
        val sr5301zaCategoryDetail = mutableListOf(
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_configure_router),
                webUrl = "$helpBaseUrl/X4/problem.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_router_unconnected),
                webUrl = "$helpBaseUrl/X4/routerConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_device_unconnected),
                webUrl = "$helpBaseUrl/X4/phoneConnectFailure.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_wifi_band_steering),
                webUrl = "$helpBaseUrl/X4/wifiDualFrequency.html"
            ),
            ProductHelpManualUrlBean(
                title = strRes(R.string.user_help_manual_device_game_acceleration_instruction),
                webUrl = "$helpBaseUrl/X4/gameSpeedUp.html"
            ),
        )

        return ChineseProductHelpManualBean(
            label = "雷神 X4",
            productCategory = "电竞路由器",
            productType = productType,
            title = "雷神 X4",
            productHelpManualUrlBeans = sr5301zaCategoryDetail
        )
    }

}
