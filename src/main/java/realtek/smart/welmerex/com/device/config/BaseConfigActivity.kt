/*
 * Base class for device network-config screens. Once initData has run, any
 * ProductBindingFinishEvent posted on RxBus closes the screen on the main thread. The subscription
 * is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.ProductBindingFinishEvent

/**
 * describe: 设备配网 activity 父类
 */
abstract class BaseConfigActivity : SupportKeyboardActivity() {
    override fun initData() {
        super.initData()
        handleRxBusEvent()
    }

    private fun handleRxBusEvent() {
        RxBus.get().toObservable(ProductBindingFinishEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Skips finish when the activity is already finishing or destroyed, so repeated
                // events do not finish it twice.
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }
            .addTo(mCompositeDisposable)
    }
}
