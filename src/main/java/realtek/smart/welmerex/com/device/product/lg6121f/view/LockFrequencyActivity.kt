/*
 * Screen with two entries, each opening another activity: the community item starts
 * LockFrequencyCommunityActivity and the frequency band item starts LockFrequencyBandActivity.
 * Clicks are throttled, and the subscriptions are kept in the base class's mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R

class LockFrequencyActivity : BaseMifonActivity() {

    override fun getContentLayoutId(): Int = R.layout.lg6121f_lock_frequency_activity

    override fun initWidgets() {
        super.initWidgets()
        // throttleFirst passes the first click and drops later ones for 500 ms, so taps at 0, 200
        // and 600 ms open the screen twice.
        findViewById<View>(R.id.item_lock_community).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, LockFrequencyCommunityActivity::class.java))
            }, LockFrequencyActivityClickError2).addTo(mCompositeDisposable)

        findViewById<View>(R.id.item_lock_frequency_band).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, LockFrequencyBandActivity::class.java))
            }, LockFrequencyActivityClickError4).addTo(mCompositeDisposable)
    }
}
