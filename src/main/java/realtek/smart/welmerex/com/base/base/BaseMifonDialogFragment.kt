/*
 * Base dialog fragment that sends taps on the title bar back view, throttled to one per 500 ms, to
 * an overridable hook. The subscription is kept in a composite that is cleared in onDestroy.
 */
package realtek.smart.welmerex.com.base.base

import android.os.Bundle
import android.view.View

import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.addTo

abstract class BaseMifonDialogFragment : BaseDialogFragment() {

    protected var mCompositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.title_bar_back)
            ?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.subscribe {
                onTitleBarBackPressed()
            }?.addTo(mCompositeDisposable)
    }

    /**
     * By default this finishes the host activity, and it does nothing when the fragment is not
     * attached.
     */
    open fun onTitleBarBackPressed() {
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
    }
}
