/*
 * Shows the choice of how the device connects to the router, then opens the matching screen: a
 * help page, the wired cable-insertion flow, or the wireless relay list after the view model
 * checks relay status. initWidgets sets up one event-bus listener and three click streams, all
 * held in the inherited mCompositeDisposable. Receiving a ConfigInsertCableEvent on the bus closes
 * this screen.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigInsertCableEvent
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel

class ConfigSimpleConnectionMethodActivity : BaseConfigActivity() {

    private val mViewModel: ConfigManagerViewModel by viewModels()

    override fun getContentLayoutId(): Int = R.layout.config_simple_connection_method_activity

    override fun initWidgets() {
        super.initWidgets()
        handleRxBusEvent()
        viewEvents()
    }

    private fun handleRxBusEvent() {
        // Whatever thread posts the event, observeOn delivers it on the main thread before
        // finish() runs.
        RxBus.get().toObservable<ConfigInsertCableEvent>(ConfigInsertCableEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }
            .addTo(mCompositeDisposable)
    }


    /**
     * Each click stream uses throttleFirst with 500 ms, so a double tap within half a second opens
     * only one screen. The empty error handlers keep stream errors from reaching RxJava's default
     * handler.
     */
    private fun viewEvents(){
        // 点击跳转到路由器连接方式帮助页面
        findViewById<View>(R.id.tv_jump_to_router_connection_method_helper)
            .clicks()
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, ConfigSimpleConnectionMethodHelperActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        // 点击跳转到路由器有线连接页面
        findViewById<View>(R.id.btn_jump_to_wired_connection)
            .clicks()
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, ConfigSimpleInsertCableActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        // 检查无线中继状态后跳转至无线中继页面
        findViewById<View>(R.id.btn_jump_to_wifi_relay)
            .clicks()
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe({
                // The relay list opens only inside this callback, so checkRouterWifiRelayStatus
                // decides whether and when it starts. It also receives the disposable container
                // and this activity.
                mViewModel.checkRouterWifiRelayStatus(mCompositeDisposable, this) {
                    startActivity(Intent(this, ConfigSimpleWifiRelayListActivity::class.java))
                }
            }, {})
            .addTo(mCompositeDisposable)
    }

}
