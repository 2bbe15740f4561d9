/*
 * Shows help after an internet-access failure, with text chosen by the network type in a sticky
 * ConfigInternetAccessHelpEvent on RxBus. initData subscribes to that event on the main thread,
 * stores its type in mConfigNetworkType and fills tv_help_tips. The reconnect button later posts
 * that same type back as a ConfigNetworkTypeEvent and closes the screen. The other-access button
 * opens ConfigCellularInternetAccessTypeActivity instead, and finish removes the sticky event.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigInternetAccessHelpEvent
import realtek.smart.welmerex.com.device.config.ConfigNetworkType
import realtek.smart.welmerex.com.device.config.ConfigNetworkTypeEvent

class ConfigCellularInternetAccessActivity : BaseConfigActivity() {

    /**
     * Changes only when the help event arrives. If reconnect is tapped before that, UNDEFINED is
     * what gets posted.
     */
    private var mConfigNetworkType = ConfigNetworkType.UNDEFINED

    override fun getContentLayoutId(): Int {
        return R.layout.config_cellular_internet_access_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        viewEvent()
    }

    override fun initData() {
        super.initData()
        handleRxBusEvent()
    }

    /**
     * The removal runs on every path through finish, including the reconnect button.
     */
    override fun finish() {
        super.finish()
        // 把粘性事件清理掉
        RxBus.get().removeStickyEvent(ConfigInternetAccessHelpEvent::class.java)
    }

    private fun viewEvent() {
        findViewById<View>(R.id.btn_other_internet_access).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // This screen is not finished here, so it is still on the stack with its stored
                // type when the user comes back.
                startActivity(
                    Intent(
                        this@ConfigCellularInternetAccessActivity,
                        ConfigCellularInternetAccessTypeActivity::class.java
                    )
                )
            }, {
            }).addTo(mCompositeDisposable)

        findViewById<View>(R.id.btn_reconnection).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Sends back the type taken from the help event, so a CELLULAR help event leads to
                // ConfigNetworkTypeEvent(CELLULAR).
                RxBus.get().post(ConfigNetworkTypeEvent(mConfigNetworkType))
                finish()
            }, {
            }).addTo(mCompositeDisposable)
    }

    private fun handleRxBusEvent() {
        // The sticky stream lets an event posted before this activity started still reach it.
        // observeOn moves the handling to the main thread before the TextView is updated.
        RxBus.get().toObservableSticky(ConfigInternetAccessHelpEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mConfigNetworkType = it.type
                // WIRED and DHCP share the wired tips, while CELLULAR and UNDEFINED both get the
                // cellular tips. With no else branch, this when expression must cover every
                // ConfigNetworkType value.
                findViewById<TextView>(R.id.tv_help_tips).text = when (it.type) {
                    ConfigNetworkType.WIRED, ConfigNetworkType.DHCP -> strRes(R.string.product_router_config_internet_access_failed_lg6121f_help_tips_wired)
                    ConfigNetworkType.CELLULAR -> strRes(R.string.product_router_config_internet_access_failed_lg6121f_help_tips_cellular)
                    ConfigNetworkType.UNDEFINED -> strRes(R.string.product_router_config_internet_access_failed_lg6121f_help_tips_cellular)
                }
            }.addTo(mCompositeDisposable)
    }
}
