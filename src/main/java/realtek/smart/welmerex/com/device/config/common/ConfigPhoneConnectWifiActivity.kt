/*
 * This screen guides the user to join the product's WiFi by hand, then polls until the phone is on
 * it. Both buttons ignore repeat clicks within 500 ms. The settings button opens the system WiFi
 * settings and starts polling through the view model. When a poll returns a result that passes
 * isMelteBexProduct, the result is posted on RxBus as a PhoneConnectWifiEvent and the screen
 * closes. All subscriptions are added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config.common

import android.view.View
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.business.isMelteBexProduct
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.IntentUtils
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.PhoneConnectWifiEvent
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction

/**
 * 手动配网-手动连接手机WiFi 界面
 */
class ConfigPhoneConnectWifiActivity : BaseConfigActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.config_phone_connect_wifi_activity
    }

    companion object {
        /**
         * The same request code launches the WiFi settings screen and later closes it through
         * finishActivity once the device is found.
         */
        private const val REQUEST_CODE_WIFI_SETTINGS = 256
    }

    private val mViewModel: ConfigManagerViewModel by viewModels()

    override fun initWidgets() {
        super.initWidgets()

        findViewById<View>(R.id.tv_connect_help).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // 提示帮助
            val help = strRes(R.string.product_router_config_phone_to_router_wifi_tips)
            MFDialogUtils.showCommonBottomDialog().addAction(MFCommonBottomAction(help)).show(this)
        }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.btn_jump_to_wifi_settings).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // 跳转到WiFi设置
            try {
                IntentUtils.jumpToWifiSettings(this, REQUEST_CODE_WIFI_SETTINGS)
            } catch (e: Exception) {
                ToastUtils.toastWarning(strRes(R.string.product_router_loading_jump_to_settings_connected_wifi))
            }
            // Polling starts even when opening settings throws, so a switch to the product WiFi
            // made another way is still detected.
            checkPhoneConnectedProductWifi()
        }, {}).addTo(mCompositeDisposable)
    }

    private var mCheckDisposable: Disposable? = null
    private fun checkPhoneConnectedProductWifi() {
        // Disposing the earlier poll stops repeated taps from running several polling loops at
        // once.
        mCheckDisposable?.dispose()
        mCheckDisposable = mViewModel.checkPhoneConnectedProductWifi()
            .delay(1, TimeUnit.SECONDS)
            .flatMap {
                if (isMelteBexProduct(it.data?.deviceType, it.data?.areaCode)) {
                    Observable.just(it)
                } else {
                    // A result that fails the check becomes an error, so retryWhen below waits a
                    // second and polls again.
                    Observable.error(Throwable())
                }
            }
            .retryWhen { it.delay(1, TimeUnit.SECONDS) }
            .repeatWhen { it.delay(1, TimeUnit.SECONDS) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Disposing here ends the repeat loop, so later emissions cannot post the event or
                // finish the activity a second time.
                mCheckDisposable?.dispose()
                RxBus.get().post(PhoneConnectWifiEvent(it.data!!))
                finishActivity(REQUEST_CODE_WIFI_SETTINGS)
                finish()
            }, {})

        mCheckDisposable?.addTo(mCompositeDisposable)
    }
}
