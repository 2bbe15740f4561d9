/*
 * Builds a centered alert dialog from queued text actions plus one confirm button. Callers queue
 * actions and callbacks through the chainable setters, then call show. initWidgets turns each
 * action into a styled TextView row and wires the confirm button, and initData labels that button
 * from the arguments. Every click subscription goes into one CompositeDisposable, which onDismiss
 * clears after running the dismiss callback.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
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
import androidx.fragment.app.FragmentActivity
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.widget.R

class MFCommonAlertDialog : BaseDialogFragment() {

    private lateinit var mContainerViewGroup: LinearLayout
    private lateinit var mSureView: Button

    /**
     * Runs before dismiss() is called, so it always fires ahead of dismissClick.
     */
    private var sureClick: () -> Unit = {}
    private var dismissClick: () -> Unit = {}

    /**
     * Read only once, in initWidgets. Actions added afterwards, or a later clearActions, do not
     * change rows already on screen.
     */
    private var actions: MutableList<MFCommonAlertAction> = mutableListOf()

    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun getContentLayoutId(): Int {
        return R.layout.mf_common_alert_dialog
    }

    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)

        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }

    override fun initWidgets(root: View) {
        mContainerViewGroup = root.findViewById(R.id.ll_mf_common_alert_list)
        mSureView = root.findViewById(R.id.btn_mf_common_alert_dlg_sure)

        actions.forEach {
            createTextView(it)
        }

        // throttleFirst passes the first tap and drops any others within 500 ms, so a double tap
        // cannot run sureClick twice.
        mSureView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            sureClick.invoke()
            dismiss()
        }.addTo(mCompositeDisposable)

    }

    /**
     * Runs on every dismissal, including the one that follows a confirm tap. clear() disposes the
     * subscriptions but leaves the container usable if the views are rebuilt.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissClick.invoke()
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    override fun initData() {
        super.initData()

        // Uses the lateinit mSureView, so initWidgets must have run first. A missing key gives an
        // empty label, and with no arguments the layout's own text stays.
        arguments?.let {
            val title = it.getString(KEY_SURE_BUTTON)
            mSureView.text = title ?: ""
        }
    }

    /**
     * Appends one row for the action: it styles the row, may turn part of the title into a link,
     * throttles its click and sets its margins.
     */
    private fun createTextView(action: MFCommonAlertAction) {
        var lMarginRes = R.dimen.len_18
        var tMarginRes = R.dimen.len_20
        var rMarginRes = R.dimen.len_18
        var bMarginRes = R.dimen.len_16
        var fontSizeRes = R.dimen.font_14
        var fontColorRes = R.color.app_color_60_FFFFFF
        var lineSpaceRes = R.dimen.len_4
        var bold = false
        // When attrs is present, every margin, font, color, spacing and bold value comes from it
        // instead of these defaults.
        action.attrs?.let {
            lMarginRes = it.lMarginRes
            tMarginRes = it.tMarginRes
            rMarginRes = it.rMarginRes
            bMarginRes = it.bMarginRes
            fontSizeRes = it.fontSizeRes
            fontColorRes = it.fontColorRes
            lineSpaceRes = it.lineSpaceRes
            bold = it.isBold
        }
        val textView = TextView(context).apply {
            setTextColor(resources.getColor(fontColorRes))
            // getDimensionPixelSize already returns pixels, so the PX unit stops the size from
            // being scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSizeRes).toFloat())
            setLineSpacing(resources.getDimensionPixelSize(lineSpaceRes).toFloat(), 1f)
            gravity = Gravity.CENTER
            if (bold) {
                paint?.let {
                    it.isFakeBoldText = true
                }
            }
        }

        when {
            action.attrs is MFCommonAlertSpanAttributeSet -> {
                val spanAttr = action.attrs as MFCommonAlertSpanAttributeSet
                // Only the first occurrence is linked. For example, title "Read the terms" with
                // span "terms" gives start 9 and end 14. A missing span gives -1, and an empty one
                // makes end equal start, so both cases fall back to plain text.
                val start: Int = action.title.indexOf(spanAttr.span)
                val end = start + spanAttr.span.length
                if (-1 == start || end <= start || end > action.title.length) {
                    textView.text = action.title
                } else {
                    val span: ClickableSpan = object : ClickableSpan() {

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)

                            ds.color = resources.getColor(spanAttr.spanColor)
                        }

                        override fun onClick(widget: View) {
                            spanAttr.spanClick.invoke()
                        }
                    }
                    val spanned: SpannableString = SpannableString(action.title)
                    spanned.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    // LinkMovementMethod routes touches to the ClickableSpan. The transparent
                    // highlight hides the tint shown while the link is pressed.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.highlightColor = resources.getColor(android.R.color.transparent)
                    textView.text = spanned
                }
            }
            else -> textView.text = action.title
        }

        // The click on the whole row is throttled the same way as the confirm button.
        textView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            action.click.invoke()
        }.addTo(mCompositeDisposable)

        val layoutParams = getLayoutParams()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.leftMargin = WidgetSizeUtils.dimen2px(lMarginRes)
        layoutParams.topMargin = WidgetSizeUtils.dimen2px(tMarginRes)
        layoutParams.rightMargin = WidgetSizeUtils.dimen2px(rMarginRes)
        layoutParams.bottomMargin = WidgetSizeUtils.dimen2px(bMarginRes)

        mContainerViewGroup.addView(textView, layoutParams)
    }

    private fun getLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Call this before show, so initWidgets sees the action.
     */
    fun addAction(action: MFCommonAlertAction): MFCommonAlertDialog {
        actions.add(action)
        return this
    }

    fun clearActions() {
        actions.clear()
    }

    fun sureClick(click: () -> Unit): MFCommonAlertDialog {
        sureClick = click
        return this
    }

    fun dismissClick(click: () -> Unit): MFCommonAlertDialog {
        dismissClick = click
        return this
    }

    /**
     * Uses the simple class name as the fragment tag.
     */
    fun show(ctx: FragmentActivity): MFCommonAlertDialog {
        show(ctx.supportFragmentManager, this::class.java.simpleName)
        return this
    }

    companion object {
        // 确定按钮标题关键字
        const val KEY_SURE_BUTTON = "SureButton"
    }
}
