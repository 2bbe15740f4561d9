/*
 * Base for the help-manual screens: holds the current page, which starts at Products, and the root
 * of the help site.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import realtek.smart.welmerex.com.base.business.PlatformSetting
import realtek.smart.welmerex.com.user.model.ProductHelpManualViewPageType

open class BaseProductHelpManualViewModel : ViewModel() {
    // 页面切换
    val switchPage: MutableLiveData<ProductHelpManualViewPageType> =
        MutableLiveData(ProductHelpManualViewPageType.Products)

    /**
     * This is a getter, so PlatformSetting.url runs again on every read.
     */
    val helpBaseUrl: String
        get() = PlatformSetting.url("https://help.example/staticPage/AppHelp")
}
