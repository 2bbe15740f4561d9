/*
 * Base fragment that wires a shared title bar. After the view is created, it subscribes to clicks
 * on the back, left-title and right views and routes them to overridable hooks. Setters change the
 * title texts and swap the back view with the left title. Click subscriptions end in
 * onDestroyView, and mCompositeDisposable lasts until onDestroy.
 */
package realtek.smart.welmerex.com.base.base

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.jakewharton.rxbinding4.view.clicks
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle4.LifecycleProvider

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.core.base.BaseFragment
import realtek.smart.welmerex.com.core.util.addTo

abstract class BaseMifonFragment : BaseFragment() {

    /**
     * Built lazily on first access, so the provider exists only if a subclass asks for it.
     */
    protected val mLifecycleProvider: LifecycleProvider<Lifecycle.Event> by lazy {
        AndroidLifecycle.createLifecycleProvider(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without this id gives null, and the safe calls skip the subscription.
        // throttleFirst passes the first click and drops the rest for 500 ms, so a double tap
        // calls the hook once.
        view.findViewById<View>(R.id.title_bar_back)?.clicks()?.throttleFirst(500L, TimeUnit.MILLISECONDS)?.subscribe { this.onTitleBarBackPressed() }?.addTo(mViewDisposable)
        view.findViewById<View>(R.id.title_bar_left_title)?.clicks()?.throttleFirst(500L, TimeUnit.MILLISECONDS)?.subscribe {
            // The view is looked up on each click. A left title disabled through empty text is
            // ignored.
            val v = view.findViewById<View>(R.id.title_bar_left_title)
            if (v?.isEnabled == false) {
                return@subscribe
            }
            v?.let { this.onTitleBarLeftTitleClick(it) }
        }?.addTo(mViewDisposable)
        view.findViewById<View>(R.id.title_bar_right_view)?.clicks()?.throttleFirst(500L, TimeUnit.MILLISECONDS)?.subscribe {
            val v = view.findViewById<View>(R.id.title_bar_right_view)
            if (v?.isEnabled == false) {
                return@subscribe
            }
            v?.let { this.onTitleBarRightViewClick(it) }
        }?.addTo(mViewDisposable)
    }

    /**
     * By default this finishes the host activity, and it does nothing while the fragment is
     * detached.
     */
    open fun onTitleBarBackPressed() {
        activity?.finish()
    }

    open fun onTitleBarLeftTitleClick(v: View) {

    }

    open fun onTitleBarRightViewClick(v: View) {

    }

    /**
     * Holds subscriptions that live until onDestroy, not only until the view is destroyed.
     */
    val mCompositeDisposable = CompositeDisposable()

    // Title bar click subscriptions, tied to the current view and cleared when it is destroyed.
    private val mViewDisposable = CompositeDisposable()

    override fun onDestroyView() {
        // Cleared before the view goes away so click streams stop holding it. clear keeps the
        // container usable for the next onViewCreated.
        mViewDisposable.clear()
        super.onDestroyView()
    }

    /**
     * 改变标题
     */
    fun setTitle(title: String) {
        // Does nothing when the view is not created or has no title view.
        this.view?.findViewById<TextView>(R.id.title_bar_title)?.let {
            it.text = title
        }
    }

    /**
     * 改变左侧标题
     */
    fun setTitleBarLeftTitleText(txt: String) {
        val v = view?.findViewById<View>(R.id.title_bar_left_title)
        if (v is TextView) {
            v.text = txt
            // Empty text disables the view, so the click subscriptions skip it. For example,
            // setTitleBarLeftTitleText("") leaves the left title unclickable.
            v.isEnabled = txt.isNotEmpty()
        }
    }

    /**
     * 改变右侧标题
     */
    fun setTitleBarRightViewText(txt: String) {
        val v = view?.findViewById<View>(R.id.title_bar_right_view)
        if (v is TextView) {
            v.text = txt
            v.isEnabled = txt.isNotEmpty()
        }
    }

    /**
     * 恢复返回键
     */
    fun showTitleBarBackView() {
        // The back view and left title share a slot. Showing one sets the other to GONE, so it
        // takes no space.
        view?.findViewById<View>(R.id.title_bar_back)?.let {
            it.visibility = View.VISIBLE
        }
        view?.findViewById<View>(R.id.title_bar_left_title)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * 显示左侧标题
     */
    fun showTitleBarLeftTitleView() {
        view?.findViewById<View>(R.id.title_bar_back)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<View>(R.id.title_bar_left_title)?.let {
            it.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and disposes subscriptions that outlive view recreation.
        mCompositeDisposable.clear()
    }

}
