/*
 * Lets the user pick a telephone area code from a list that can switch into a search mode. Tapping
 * the search tips hides the title bar, shows the search row and, after a short delay, focuses the
 * input and opens the keyboard. Each text change filters the selector view. Cancel, or back from
 * the title bar, leaves search, clears the text and resets the filter. Choosing an item stores its
 * code and name in AppViewModel and closes the screen. Every subscription is added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.user.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.getMifonLanguage
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeSelectorView

/**
 * 区号选择
 */
class TelAreaCodeSelectorActivity : SupportKeyboardActivity() {

    override fun getContentLayoutId() = R.layout.user_tel_area_code_selector_activity

    /**
     * Lazy, so the shared view model is fetched only on first use, when an item is chosen.
     */
    private val mAppViewModel by lazy { AppViewModel.get() }

    private lateinit var mTitleBarViewGroup: ViewGroup
    private lateinit var mSearchContainerVg: ViewGroup
    // search tips layout view
    private lateinit var mSearchTipsVg: ViewGroup
    // search layout view
    private lateinit var mSearchContentVg: ViewGroup
    private lateinit var mInputSearchView: InputAccountView
    private lateinit var mSearchCancelView: TextView

    private lateinit var mTelAreaCodeSelectorView: TelAreaCodeSelectorView

    /**
     * Every view field must be bound before initInputSearchView and viewEvent run, because both
     * read these lateinit fields.
     */
    override fun initWidgets() {
        super.initWidgets()
        mTitleBarViewGroup = findViewById(R.id.title_bar)
        mSearchContainerVg = findViewById(R.id.fl_search_container)
        mSearchTipsVg = findViewById(R.id.ll_search_tips)
        mSearchContentVg = findViewById(R.id.ll_search)
        mInputSearchView = findViewById(R.id.input_view_search)
        mSearchCancelView = findViewById(R.id.tv_search_cancel)
        mTelAreaCodeSelectorView = findViewById(R.id.tel_area_code_selector_view)

        initInputSearchView()
        viewEvent()
    }

    override fun onResume() {
        super.onResume()
        // The language is re-applied on each resume, not just once at creation.
        val language = getMifonLanguage(resources)
        mTelAreaCodeSelectorView.setLanguage(language)
    }

    override fun onTitleBarBackPressed() {
        // While searching, back only leaves search mode, and the activity stays open.
        if (isEnterSearch) {
            exitSearch()
        } else {
            finish()
        }
    }

    private fun initInputSearchView() {
        val containerLeadView = mInputSearchView.getLeadContainer()
        val leadView = ImageView(this)
        leadView.setImageResource(R.drawable.tel_area_code_selector_search_iv_normal)
        val leadViewSize = ViewGroup.LayoutParams.WRAP_CONTENT
        // The search icon wraps its content, is centred, and has small margins on both sides
        // inside the input's lead container.
        val leadViewLayoutParams = FrameLayout.LayoutParams(leadViewSize, leadViewSize).apply {
            leftMargin = resources.getDimensionPixelSize(R.dimen.len_2)
            rightMargin = resources.getDimensionPixelSize(R.dimen.len_4)
            gravity = Gravity.CENTER
        }
        leadView.layoutParams = leadViewLayoutParams
        containerLeadView.addView(leadView, leadViewLayoutParams)

        mInputSearchView.setHint(strRes(R.string.user_app_tel_area_code_bar_search))
    }

    private fun viewEvent() {
        // throttleFirst drops repeat taps within 500 ms. For example, taps at 0 ms and 300 ms
        // cause one enterSearch, while a tap at 600 ms causes another.
        mSearchTipsVg.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                enterSearch()
            }, {

            }).addTo(mCompositeDisposable)
        // RxBinding's textChanges also emits the current text on subscribe, so the list is first
        // searched with an empty query. Clearing the text in exitSearch triggers this again.
        mInputSearchView.getInputView().textChanges()
            .subscribe {
                mTelAreaCodeSelectorView.search(it.toString())
            }.addTo(mCompositeDisposable)
        mSearchCancelView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                exitSearch()
            }, {

            }).addTo(mCompositeDisposable)

        mTelAreaCodeSelectorView.setOnItemClickListener { areaCode, areaName ->
            mAppViewModel.setAppArea(areaCode, areaName)
            finish()
        }
    }

    /**
     * Decides whether title-bar back leaves search or finishes the activity.
     */
    private var isEnterSearch = false

    private fun enterSearch() {
        isEnterSearch = true
        mTitleBarViewGroup.visibility = View.GONE
        mSearchTipsVg.visibility = View.INVISIBLE
        mSearchContentVg.visibility = View.VISIBLE
        // The timer emits off the main thread, so observeOn moves back to the main thread before
        // focusing the view and showing the keyboard. The subscription is disposed with the
        // others.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val inputView = mInputSearchView.getInputView()
                inputView.requestFocus()
                KeyboardUtil.showSoftInput(this, inputView)
            }.addTo(mCompositeDisposable)
    }

    private fun exitSearch() {
        isEnterSearch = false
        mTitleBarViewGroup.visibility = View.VISIBLE
        mSearchTipsVg.visibility = View.VISIBLE
        mSearchContentVg.visibility = View.INVISIBLE
        // The keyboard is hidden before the text is cleared. The explicit empty search then resets
        // the filter directly.
        KeyboardUtil.hideSoftInput(this, mInputSearchView.getInputView())
        mInputSearchView.getInputView().setText("")
        mTelAreaCodeSelectorView.search("")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so that the selector view's own resources are released
        // together with the activity.
        mTelAreaCodeSelectorView.dispose()
    }

}
