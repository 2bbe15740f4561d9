/*
 * Lets the user pick a network connection method during device setup. After the base class's
 * widget setup, viewEvent wires two throttled click streams. The help link opens a bottom sheet of
 * explanatory text, and the cellular button reports the choice over RxBus and closes this screen.
 * Both subscriptions go into mCompositeDisposable, which is inherited from BaseConfigActivity.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigNetworkType
import realtek.smart.welmerex.com.device.config.ConfigNetworkTypeEvent
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle
import java.util.concurrent.TimeUnit

class ConfigCellularWiredActivity : BaseConfigActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.config_cellular_wired_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        // viewEvent runs only after super.initWidgets, so the base setup is done before the click
        // listeners are attached.
        viewEvent()
    }

    private fun viewEvent() {
        // Repeated clicks within 500 ms are ignored; click errors are swallowed.
        findViewById<View>(R.id.tv_jump_to_connection_method_helper).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
                // The sheet stacks two title-only entries: the tip with zero bottom margin, then
                // the reset note with zero top margin, a smaller font and a muted colour, so the
                // two read as one block.
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction2(
                            MFCommonBottomActionAttr(
                                bMarginRes = R.dimen.len_0
                            ),
                            strRes(R.string.product_router_config_lg6121f_network_tip),
                            MFCommonBottomActionStyle.OnlyTitle
                        )
                    )
                    .addAction(
                        MFCommonBottomAction2(
                            MFCommonBottomActionAttr(
                                tMarginRes = R.dimen.len_0,
                                fontSizeRes = R.dimen.font_12,
                                fontColorRes = R.color.app_txt_color_50_FFFFFF
                            ),
                            strRes(R.string.product_router_config_lg6121f_network_tip_reset),
                            MFCommonBottomActionStyle.OnlyTitle
                        )
                    ).show()
            }, { }).addTo(mCompositeDisposable);

        findViewById<View>(R.id.btn_cellular_network).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
                // The choice is posted before finish, so any subscriber to ConfigNetworkTypeEvent
                // receives CELLULAR as this screen closes.
                RxBus.get().post(ConfigNetworkTypeEvent(ConfigNetworkType.CELLULAR))
                finish()
            }, { }).addTo(mCompositeDisposable);
    }
}
