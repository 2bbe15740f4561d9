/*
 * Shows the cellular setup screen. Its help link opens a bottom dialog with two title-only text
 * rows. Its wired-network button reports that choice over RxBus and then closes the screen. Both
 * click streams are subscribed from initWidgets after the base setup, throttled to one click per
 * 500 ms, and added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigNetworkType
import realtek.smart.welmerex.com.device.config.ConfigNetworkTypeEvent
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class ConfigCellularCellularActivity : BaseConfigActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.config_cellular_cellular_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        viewEvent()
    }

    private fun viewEvent() {
        // throttleFirst keeps the first click and drops any others within the next 500 ms, so a
        // quick double tap opens only one dialog. The second lambda passed to subscribe ignores
        // errors.
        findViewById<TextView>(R.id.tv_jump_to_connection_method_helper).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Rows are added in order: the network tip first, then the reset tip. The reset
                // row also passes a text dimension and a color resource to
                // MFCommonBottomActionAttr, and that class defines what its positional arguments
                // mean.
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction2(
                            MFCommonBottomActionAttr(0, 0, 0, R.dimen.len_0),
                            strRes(R.string.product_router_config_lg6121f_network_tip),
                            MFCommonBottomActionStyle.OnlyTitle,
                        )
                    )
                    .addAction(
                        MFCommonBottomAction2(
                            MFCommonBottomActionAttr(
                                0, R.dimen.len_0, 0, 0, R.dimen.font_12,
                                R.color.app_txt_color_50_FFFFFF,
                            ),
                            strRes(R.string.product_router_config_lg6121f_network_tip_reset),
                            MFCommonBottomActionStyle.OnlyTitle,
                        )
                    )
                    .show()
            }, {
            }).addTo(mCompositeDisposable)

        findViewById<TextView>(R.id.btn_wired_network).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // WIRED reaches any subscriber to ConfigNetworkTypeEvent. finish then returns to
                // the screen below in the back stack.
                RxBus.get().post(ConfigNetworkTypeEvent(ConfigNetworkType.WIRED))
                finish()
            }, {
            }).addTo(mCompositeDisposable)
    }
}
