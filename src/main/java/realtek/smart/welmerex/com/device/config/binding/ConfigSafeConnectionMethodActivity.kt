/*
 * Lets the user choose a connection method. One view opens a help screen, and the wired-connection
 * button opens the cable-insertion screen. The screen also listens on RxBus for
 * ConfigInsertCableEvent and closes itself when one arrives, so after the cable step succeeds the
 * user is not sent back to this choice. Every subscription is added to mCompositeDisposable from
 * BaseConfigActivity.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigInsertCableEvent

/**
 * 选择连接方式
 */
class ConfigSafeConnectionMethodActivity : BaseConfigActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.config_safe_connection_method_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        handleRxBusEvent()
        viewEvents()
    }

    /**
     * 监听插入网线
     */
    private fun handleRxBusEvent() {
        RxBus.get().toObservable(ConfigInsertCableEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // finish() runs on the main thread, and this check skips an event that arrives
                // while the screen is already closing.
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }
            .addTo(mCompositeDisposable)
    }

    /**
     * 跳转
     */
    private fun viewEvents() {
        findViewById<View>(R.id.tv_jump_to_router_connection_method_helper).apply {
            // throttleFirst keeps the first tap and drops any other tap within 500 ms, so a quick
            // double tap opens one screen, not two; the wired button below does the same.
            this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                startActivity(Intent(this@ConfigSafeConnectionMethodActivity, ConfigSafeConnectionMethodHelperActivity::class.java))
            }, {

            }).addTo(mCompositeDisposable)
        }
        findViewById<View>(R.id.btn_jump_to_wired_connection).apply {
            this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                startActivity(Intent(this@ConfigSafeConnectionMethodActivity, ConfigSafeInsertCableActivity::class.java))
            }, {

            }).addTo(mCompositeDisposable)
        }
    }
}
