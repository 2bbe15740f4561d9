/*
 * Base activity that wires up a shared title bar. Taps on its back, left-title and right views go
 * to overridable hooks, and setters change the text, visibility and enabled state of those views.
 * Click subscriptions and delayed finishes are held in one CompositeDisposable that is cleared in
 * onDestroy. The subscriptions are made in initWidgets, so the title bar views must already be in
 * the layout by then.
 */
package realtek.smart.welmerex.com.base.base

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.jakewharton.rxbinding4.view.clicks
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle4.LifecycleProvider

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo

abstract class BaseMifonActivity : BaseSkinActivity() {

    /**
     * Holds every subscription made here. clear() in onDestroy disposes them but leaves the
     * container usable.
     */
    var mCompositeDisposable = CompositeDisposable()
        protected set

    /**
     * Created on first access and bound to this activity.
     */
    protected val mLifecycleProvider: LifecycleProvider<Lifecycle.Event> by lazy {
        AndroidLifecycle.createLifecycleProvider(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DLog.d("onNewIntent")
    }

    override fun initWidgets() {
        super.initWidgets()
        viewEvents()
    }

    private fun viewEvents() {

        // Each view is looked up with a safe call, so a layout without that view gets no
        // subscription. throttleFirst passes the first tap and drops any others for the next 500
        // ms.
        findViewById<View>(R.id.title_bar_back)
            ?.clicks()
            ?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.subscribe {
                onTitleBarBackPressed()
            }?.addTo(mCompositeDisposable)

        findViewById<View>(R.id.title_bar_left_title)
            ?.clicks()
            ?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.subscribe {
                val leftTextView = findViewById<View>(R.id.title_bar_left_title)
                // Empty left text disables this view through setTitleBarLeftTitleText, and taps on
                // it are ignored here.
                if (!leftTextView.isEnabled) return@subscribe
                onTitleBarLeftTitleClick(leftTextView)
            }?.addTo(mCompositeDisposable)

        findViewById<View>(R.id.title_bar_right_view)
            ?.clicks()
            ?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.subscribe {
                val rightView = findViewById<View>(R.id.title_bar_right_view)
                if (!rightView.isEnabled) return@subscribe
                onTitleBarRightViewClick(rightView)
            }?.addTo(mCompositeDisposable)
    }

    open fun onTitleBarLeftTitleClick(v: View) {}

    open fun onTitleBarBackPressed() {
        finish()
    }

    open fun onTitleBarRightViewClick(v: View) {}

    fun setTitle(title : String) {
        findViewById<TextView>(R.id.title_bar_title)?.text = title
    }

    fun setTitleBarLeftTitleText(txt: String) {
        (findViewById<View>(R.id.title_bar_left_title) as? TextView)?.also {
            it.text = txt
            // The view is enabled only when the text is non-empty, and the click handler checks
            // this flag.
            it.isEnabled = txt.isNotEmpty()
        }
    }

    fun setTitleBarRightViewText(txt: String) {
        (findViewById<View>(R.id.title_bar_right_view) as? TextView)?.also {
            it.text = txt
            it.isEnabled = txt.isNotEmpty()
        }
    }

    /**
     * The back view and the left title are shown one at a time, because this method and
     * showTitleBarLeftTitleView set opposite visibilities.
     */
    fun showTitleBarBackView() {
        findViewById<View>(R.id.title_bar_back)?.also {
            it.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.title_bar_left_title)?.also {
            it.visibility = View.GONE
        }
    }

    fun showTitleBarLeftTitleView() {
        findViewById<View>(R.id.title_bar_back)?.also {
            it.visibility = View.GONE
        }
        findViewById<View>(R.id.title_bar_left_title)?.also {
            it.visibility = View.VISIBLE
        }
    }

    fun toggleTitleBarRightView(show : Boolean) {
        findViewById<View>(R.id.title_bar_right_view)?.also {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Finishes the activity on the main thread after delay milliseconds, 500 by default. The timer
     * is kept in the composite, so destroying the activity first cancels it.
     */
    fun finishDelayed(delay: Long = 500L) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()
            }.addTo(mCompositeDisposable)
    }

    /**
     * Sends the user to the splash screen through the app provider and returns true.
     */
    override fun appKilled(): Boolean {
        ProviderManager.appProvider.jumpToSplash()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
    }
}
