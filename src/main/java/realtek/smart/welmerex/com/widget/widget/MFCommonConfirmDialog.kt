/*
 * Shows a centred confirm dialog with caller-added message lines above a sure button and a cancel
 * button. Callers chain addAction and the click setters, then call show. initWidgets builds one
 * TextView for each action queued at that moment, so actions must be added before the view is
 * created. initData fills the button labels from the fragment arguments and writes to views found
 * in initWidgets, so it relies on initWidgets having run first. Every click subscription goes into
 * one CompositeDisposable, which onDismiss clears after running the dismiss callback.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.widget.R

class MFCommonConfirmDialog : BaseDialogFragment() {

    /**
     * These are Bundle keys read by initData; a missing or null value gives an empty button label.
     */
    companion object {
        const val KEY_SURE_BUTTON = "SureButton"
        const val KEY_CANCEL_BUTTON = "CancelButton"
    }

    private lateinit var mContainerViewGroup: LinearLayout
    private lateinit var mSureView: Button
    private lateinit var mCancelView: Button

    /**
     * The no-op defaults let any callback the caller never sets do nothing when triggered.
     */
    private var sureClick: () -> Unit = {}
    private var cancelClick: () -> Unit = {}
    private var dismissClick: () -> Unit = {}

    //私有变量
    private val actions = mutableListOf<MFCommonConfirmAction>()
    /**
     * Holds the button and line click subscriptions; clear in onDismiss disposes them but leaves
     * the container usable for later adds.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun getContentLayoutId(): Int {
        return R.layout.mf_common_confirm_dialog
    }

    /**
     * The window attributes are copied, changed and assigned back so the window applies the new
     * centre gravity.
     */
    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        window.attributes.also {
            it.gravity = Gravity.CENTER
            window.attributes = it
        }
    }

    override fun initWidgets(root: View) {
        mContainerViewGroup = root.findViewById(R.id.ll_mf_common_confirm_list)
        mSureView = root.findViewById(R.id.btn_mf_confirm_dlg_sure)
        mCancelView = root.findViewById(R.id.btn_mf_confirm_dlg_cancel)

        actions.forEach {
            createTextView(it)
        }

        // throttleFirst drops taps within 500 ms of an accepted one, so taps at 0 ms and 300 ms
        // fire once. The callback runs before dismiss.
        mSureView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                sureClick.invoke()
                dismiss()
            }.addTo(mCompositeDisposable)

        mCancelView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                cancelClick.invoke()
                dismiss()
            }.addTo(mCompositeDisposable)
    }

    /**
     * onDismiss runs on every dismissal, including the dismiss called after sure or cancel, so the
     * dismiss callback also follows those.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissClick.invoke()
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    override fun initData() {
        super.initData()
        arguments?.also {
            val strSureButton = it.getString(KEY_SURE_BUTTON)
            val strcancelButton = it.getString(KEY_CANCEL_BUTTON)
            mSureView.text = strSureButton ?: ""
            mCancelView.text = strcancelButton ?: ""
        }
    }

    private fun createTextView(action: MFCommonConfirmAction) {
        // These fallbacks differ from the attribute-set defaults, for example a bottom margin of
        // len_16 here against len_40 there.
        var lm: Int = R.dimen.len_18
        var tm: Int = R.dimen.len_20
        var rm: Int = R.dimen.len_18
        var bm: Int = R.dimen.len_16
        var fontSize: Int = R.dimen.font_14
        var fontColor: Int = R.color.app_color_60_FFFFFF
        var lineSpacingMultiplier: Int = R.dimen.len_4
        var isBold = false

        action.attrs?.also {
            lm = it.lMarginRes
            tm = it.tMarginRes
            rm = it.rMarginRes
            bm = it.bMarginRes
            fontSize = it.fontSizeRes
            fontColor = it.fontColorRes
            lineSpacingMultiplier = it.lineSpaceRes
            isBold = it.isBold
        }

         val textView = TextView(context).apply {
            setTextColor(resources.getColor(fontColor))
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels, so the
            // size is not scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSize).toFloat())
            // The dimension is passed as extra pixels added between lines, with a multiplier of 1,
            // so spacing grows by a fixed amount.
            setLineSpacing(resources.getDimensionPixelSize(lineSpacingMultiplier).toFloat(), 1f)
            gravity = Gravity.CENTER

            if (isBold) {
                paint?.isFakeBoldText = true
            }
        }

        // Only span attribute sets get a clickable span; any other attrs, or null, give plain
        // text.
        if (action.attrs is MFCommonConfirmSpanAttributeSet) {
            val spanAttr = action.attrs as MFCommonConfirmSpanAttributeSet
            // indexOf finds only the first match. For example, title "Read the terms" with span
            // "terms" gives start 9 and end 14. A missing span gives -1, which falls back to plain
            // text.
            val start = action.title.indexOf(spanAttr.span)
            val end = start + spanAttr.span.length
            if (-1 != start && end > start && end <= action.title.length) {
                val spannableClick = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The colour is set after super so the span keeps the default link drawing
                        // but uses spanColor.
                        ds.color = resources.getColor(spanAttr.spanColor)
                    }

                    override fun onClick(widget: View) {
                        spanAttr.spanClick.invoke()
                    }
                }

                val spannableString = SpannableString(action.title)
                spannableString.setSpan(
                    spannableClick,
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent
                // highlight hides the pressed background.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = resources.getColor(android.R.color.transparent)
                textView.text = spannableString
            } else {
                textView.text = action.title
            }
        } else {
            textView.text = action.title
        }

        // A tap anywhere on the line also calls action.click, with the same 500 ms throttle.
        textView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            action.click()
        }.addTo(mCompositeDisposable)

        val params = getLayoutParams()
        // Width becomes match parent, replacing the wrap width from getLayoutParams, while height
        // stays wrap content.
        params.width = -1   //ViewGroup.LayoutParams.MATCH_PARENT
        params.leftMargin = WidgetSizeUtils.dimen2px(lm)
        params.topMargin = WidgetSizeUtils.dimen2px(tm)
        params.rightMargin = WidgetSizeUtils.dimen2px(rm)
        params.bottomMargin = WidgetSizeUtils.dimen2px(bm)
        mContainerViewGroup.addView(textView, params)
    }

    private fun getLayoutParams() =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Returns this for chaining. Only actions present when initWidgets runs are shown.
     */
    fun addAction(action: MFCommonConfirmAction) = apply {
        actions.add(action)
    }

    /**
     * This empties the queue but leaves lines that were already added to the container in place.
     */
    fun clearActions() {
        actions.clear()
    }

    fun sureClick(click: () -> Unit) = apply {
        sureClick = click
    }

    fun cancelClick(click: () -> Unit) = apply {
        cancelClick = click
    }

    fun dismissClick(click: () -> Unit) = apply {
        dismissClick = click
    }

    /**
     * The class's simple name is used as the fragment tag, and this is returned for chaining.
     */
    fun show(manager: FragmentManager) = apply {
        super.show(manager, this.javaClass.simpleName)
    }
}
