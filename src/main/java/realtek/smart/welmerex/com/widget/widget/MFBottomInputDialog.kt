/*
 * A dialog pinned to the bottom of the screen that collects one line of text and hands it to
 * lambdas the caller supplies. Callers chain setters for filters, input type, the empty-input
 * rule, tips and callbacks, and then call show(). Filters and input type take effect only if set
 * before the widgets are initialised. The arguments bundle supplies the title, button labels,
 * starting text, hint and unit. Every Rx subscription goes into one CompositeDisposable, which
 * onDismiss clears.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.widget.R

//用于App底部输入内容
class MFBottomInputDialog : BaseDialogFragment() {

    /**
     * Bundle keys read in initData; a missing title or button label shows as empty text.
     */
    companion object {
        const val KEY_TITLE = "Title"
        const val KEY_SURE_BUTTON = "SureButton"
        const val KEY_CANCEL_BUTTON = "CancelButton"
        const val KEY_INPUT_TXT = "InputContent"
        const val KEY_INPUT_HINT = "InputHint"
        const val KEY_INPUT_UNIt = "InputUnit"
    }

    private lateinit var mTitleView: TextView
    private lateinit var mSureView: TextView
    private lateinit var mCancelView: TextView
    private lateinit var mInputView: InputAccountView
    private lateinit var mBottomTipsView: TextView

    /**
     * Null keeps the input type and filters from the layout's input view.
     */
    private var mInputType: Int? = null
    private var mInputFilters: Array<InputFilter>? = null

    /**
     * Callbacks default to no-ops, so any the caller does not set are simply skipped.
     */
    private var sureClick: (input: String) -> Unit = {}
    private var cancelClick: () -> Unit = {}
    private var textChanges: (input: String, dialog: MFBottomInputDialog) -> Unit =
        { _, _ -> }
    private var dismissClick: () -> Unit = {}

    /**
     * When false, the sure button stays disabled while the input is empty.
     */
    private var mInputContentCanEmpty = true
    private var mBottomTips = ""
    private val mCompositeDisposable = CompositeDisposable()

    override fun getContentLayoutId(): Int {
        return R.layout.mf_bottom_input_dialog
    }

    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        val params = window.attributes
        // The width is the first element of getScreenSize for the current activity. ADJUST_RESIZE
        // makes room for the keyboard, and ALWAYS_VISIBLE requests that it be shown.
        params.width = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0]
        params.gravity = Gravity.BOTTOM
        params.softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        window.attributes = params
    }

    override fun initWidgets(root: View) {
        mTitleView = root.findViewById(R.id.tv_mf_bottom_dlg_title)
        mSureView = root.findViewById(R.id.tv_mf_bottom_dlg_sure)
        mCancelView = root.findViewById(R.id.tv_mf_bottom_dlg_cancel)
        mInputView = root.findViewById(R.id.et_mf_bottom_dlg_input)
        mBottomTipsView = root.findViewById(R.id.tv_mf_bottom_dlg_bottom_tips)

        if (mInputFilters != null) {
            mInputView.inputView.filters = mInputFilters
        }
        if (mInputType != null) {
            mInputView.inputView.inputType = mInputType!!
        }

        // throttleFirst passes the first tap and drops any further taps within 500 ms, so a double
        // tap calls sureClick and dismiss only once.
        mSureView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The text is read when the tap arrives, so it reflects the latest edits and
                // filters.
                sureClick.invoke(mInputView.inputView.text.toString())
                dismiss()
            }
            .addTo(mCompositeDisposable)

        mCancelView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                cancelClick.invoke()
                dismiss()
            }
            .addTo(mCompositeDisposable)

        // skipInitialValue drops the value emitted on subscribing; later edits, including setText
        // calls, reach the callback.
        mInputView.inputView.textChanges()
            .skipInitialValue()
            .subscribe {
                // With empty input disallowed, clearing the field to "" disables the button, and
                // typing "5" enables it again.
                setSureViewEnable(if (!mInputContentCanEmpty) it.isNotEmpty() else true)
                // Passing the dialog lets the callback call applyBottomTips or setSureViewEnable
                // on it.
                textChanges.invoke(it.toString(), this)
            }
            .addTo(mCompositeDisposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The timer emits on a background scheduler, so observeOn moves the keyboard call onto the
        // main thread 200 ms after the view is created.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                KeyboardUtil.showSoftInput(view.context, mInputView.inputView)
            }
            .addTo(mCompositeDisposable)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The dismiss callback runs before the subscriptions are cleared. clear, unlike dispose,
        // leaves the composite able to take new subscriptions.
        dismissClick.invoke()
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            val title = it.getString(KEY_TITLE)
            val sureBtn = it.getString(KEY_SURE_BUTTON)
            val cancelBtn = it.getString(KEY_CANCEL_BUTTON)
            // A missing text, hint or unit becomes an empty string.
            val inputContent = it.getString(KEY_INPUT_TXT) ?: ""
            val inputHint = it.getString(KEY_INPUT_HINT) ?: ""
            val unit = it.getString(KEY_INPUT_UNIt) ?: ""
            mTitleView.text = title ?: ""
            mSureView.text = sureBtn ?: ""
            mCancelView.text = cancelBtn ?: ""
            // The unit view is touched only for a non-empty unit; otherwise the layout's own
            // visibility stays.
            if (unit.isNotEmpty()) {
                mInputView.unitView.visibility = View.VISIBLE
                mInputView.unitView.text = unit
            }
            mInputView.inputView.setText(inputContent)
            mInputView.inputView.hint = inputHint
            // Puts the caret after the last character of the starting text, or at 0 if there is
            // none.
            mInputView.inputView.setSelection(mInputView.inputView.text?.length ?: 0)
            // The starting enable state mirrors the rule in the text listener, applied to the
            // starting content.
            setSureViewEnable(if (mInputContentCanEmpty) true else inputContent.isNotEmpty())
        }


        // Tips made only of whitespace hide the view.
        if (mBottomTips.trim().isNotEmpty()) {
            mBottomTipsView.visibility = View.VISIBLE
            mBottomTipsView.text = mBottomTips
        } else {
            mBottomTipsView.visibility = View.GONE
        }

    }

    fun setInputFilter(filters: Array<InputFilter>): MFBottomInputDialog {
        this.mInputFilters = filters
        return this
    }

    fun setInputType(type: Int): MFBottomInputDialog {
        this.mInputType = type
        return this
    }

    fun setInputContentCanEmpty(b: Boolean): MFBottomInputDialog {
        mInputContentCanEmpty = b
        return this
    }

    fun setBottomTips(tips: String): MFBottomInputDialog {
        this.mBottomTips = tips
        return this
    }

    /**
     * Does nothing, not even storing the tips, before the tips view is bound; only this path sets
     * a text colour.
     */
    fun applyBottomTips(tips: String, color: Int): MFBottomInputDialog {
        if (this::mBottomTipsView.isInitialized) {
            this.mBottomTips = tips
            if (mBottomTips.trim().isNotEmpty()) {
                mBottomTipsView.visibility = View.VISIBLE
                mBottomTipsView.text = mBottomTips
                mBottomTipsView.setTextColor(color)
            } else {
                mBottomTipsView.visibility = View.GONE
            }
        }
        return this
    }

    fun sureClick(click: (input: String) -> Unit): MFBottomInputDialog {
        this.sureClick = click
        return this
    }

    fun cancelClick(click: () -> Unit): MFBottomInputDialog {
        this.cancelClick = click
        return this
    }

    fun textChanges(changes: (input: String, dialog: MFBottomInputDialog) -> Unit): MFBottomInputDialog {
        this.textChanges = changes
        return this
    }

    fun dismissClick(click: () -> Unit): MFBottomInputDialog {
        this.dismissClick = click
        return this
    }

    fun show(): MFBottomInputDialog {
        // The fragment tag is the class's simple name, and the manager comes from the current
        // FragmentActivity.
        show(
            BaseApplication.getCurFragmentActivity().supportFragmentManager,
            javaClass.simpleName
        )
        return this
    }

    fun show(ctx: FragmentActivity): MFBottomInputDialog {
        show(ctx.supportFragmentManager, javaClass.simpleName)
        return this
    }


    /**
     * Along with enabling or disabling the button, picks one of two colour resources through the
     * current activity's resources.
     */
    fun setSureViewEnable(b: Boolean) {
        mSureView.isEnabled = b
        if (b) {
            mSureView.setTextColor(
                BaseApplication.getCurActivity().resources.getColor(R.color.app_txt_color_FF_FFFFFF)
            )
        } else {
            mSureView.setTextColor(
                BaseApplication.getCurActivity().resources.getColor(R.color.app_txt_color_30_FFFFFF)
            )
        }
    }
}
