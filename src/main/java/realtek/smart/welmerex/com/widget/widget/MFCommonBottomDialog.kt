/*
 * Builds a bottom-anchored dialog whose rows are created at runtime from a list of action
 * descriptors. Callers chain addAction and dismissClick, then call one of the show overloads. When
 * initWidgets runs, each queued action becomes a TextView or Button in list order, with separator
 * views added according to its style. Every row's clicks pass through a 500 ms throttle, and the
 * subscriptions sit in one CompositeDisposable that is cleared on dismiss, where the dismissClick
 * callback also runs. Square, Cancel and Round rows dismiss the dialog after their callback; the
 * three title styles do not.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.widget.R

class MFCommonBottomDialog : BaseDialogFragment() {
    private lateinit var mContainerViewGroup: LinearLayout
    /**
     * Read only in initWidgets, so actions must be queued before the views are built; list order
     * is the on-screen row order.
     */
    private val actions = mutableListOf<MFCommonBottomAction>()
    /**
     * Defaults to a no-op so onDismiss can invoke it unconditionally.
     */
    private var dismissClick: () -> Unit = {}

    override fun getContentLayoutId(): Int {
        return R.layout.mf_common_bottom_dialog
    }

    /**
     * Sets the window width from the first slot of the size returned for the current activity,
     * keeps the height wrapping the rows, and applies the enter/exit animation style.
     */
    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        val params = window.attributes
        params.width = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0]
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL//设置屏幕底部居中
        params.windowAnimations = R.style.DialogBottomToTopDuration200Anim
        window.attributes = params
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mContainerViewGroup = root.findViewById(R.id.ll_mf_common_bottom_dialog)
        // Example: actions Title, Square, Cancel yield the title text, a 0.5dp line, the square
        // row, another 0.5dp line, a 6-unit thick bar, then the cancel row.
        actions.forEach { action ->
            when (action.style) {
                MFCommonBottomActionStyle.OnlyTitle -> {
                    createOnlyTitle(action)
                }
                MFCommonBottomActionStyle.BoldCenterTitle -> {
                    createBoldCenterTitle(action)
                }
                MFCommonBottomActionStyle.Title -> {
                    createTitle(action)
                    createLine1()
                }
                MFCommonBottomActionStyle.Square -> {
                    createSquare(action)
                    createLine1()
                }
                // Here the separator goes before the row, giving a thicker gap that sets the
                // cancel row apart from the rows above it.
                MFCommonBottomActionStyle.Cancel -> {
                    createLine2()
                    createSquare(action)
                }
                MFCommonBottomActionStyle.Round -> {
                    createRound(action)
                }
            }
        }
    }

    /**
     * Runs on every dismissal, including the one triggered from Square, Cancel and Round rows
     * after their own callback. clear() disposes the click subscriptions but leaves the container
     * usable for later additions.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissClick.invoke()
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    private fun createOnlyTitle(action: MFCommonBottomAction) {
        // Defaults give a muted, left-aligned paragraph with a large bottom margin. An
        // MFCommonBottomAction2 with non-null attr replaces all seven values at once, so a partial
        // override is not possible.
        var lMarginRes = R.dimen.len_18
        var tMarginRes = R.dimen.len_20
        var rMarginRes = R.dimen.len_18
        var bMarginRes = R.dimen.len_40
        var fontSizeRes = R.dimen.font_14
        var fontColorRes = R.color.app_color_60_FFFFFF
        var lineSpaceRes = R.dimen.len_4

        if (action is MFCommonBottomAction2) {
            action.attr?.let {
                lMarginRes = it.lMarginRes
                tMarginRes = it.tMarginRes
                rMarginRes = it.rMarginRes
                bMarginRes = it.bMarginRes
                fontSizeRes = it.fontSizeRes
                fontColorRes = it.fontColorRes
                lineSpaceRes = it.lineSpaceRes
            }
        }

        val tv = TextView(context).apply {
            setTextColor(resources.getColor(fontColorRes))
            // The unit is px because getDimensionPixelSize has already converted the resource; the
            // default SP unit would scale it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSizeRes).toFloat())
            // Adds the resource value as extra px between lines, and the multiplier of 1 keeps the
            // normal line height.
            setLineSpacing(resources.getDimensionPixelSize(lineSpaceRes).toFloat(), 1f)
            text = action.title
            gravity = Gravity.START
        }

        // throttleFirst lets the first tap in each 500 ms window through and drops the rest, so a
        // double tap fires click once. This row does not dismiss the dialog.
        tv.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            action.click.invoke()
        }.addTo(mCompositeDisposable)

        val lp = getLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.leftMargin = WidgetSizeUtils.dimen2px(lMarginRes)
        lp.topMargin = WidgetSizeUtils.dimen2px(tMarginRes)
        lp.rightMargin = WidgetSizeUtils.dimen2px(rMarginRes)
        lp.bottomMargin = WidgetSizeUtils.dimen2px(bMarginRes)
        mContainerViewGroup.addView(tv, lp)
    }

    /**
     * Same flow as createOnlyTitle, but the defaults give larger white text, centered and bold,
     * with a 20-unit bottom margin.
     */
    private fun createBoldCenterTitle(action: MFCommonBottomAction) {
        var lMarginRes = R.dimen.len_18
        var tMarginRes = R.dimen.len_20
        var rMarginRes = R.dimen.len_18
        var bMarginRes = R.dimen.len_20
        var fontSizeRes = R.dimen.font_16
        var fontColorRes = R.color.app_color_FF_FFFFFF
        var lineSpaceRes = R.dimen.len_4

        if (action is MFCommonBottomAction2) {
            action.attr?.let {
                lMarginRes = it.lMarginRes
                tMarginRes = it.tMarginRes
                rMarginRes = it.rMarginRes
                bMarginRes = it.bMarginRes
                fontSizeRes = it.fontSizeRes
                fontColorRes = it.fontColorRes
                lineSpaceRes = it.lineSpaceRes
            }
        }

        val tv = TextView(context).apply {
            setTextColor(resources.getColor(fontColorRes))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSizeRes).toFloat())
            setLineSpacing(resources.getDimensionPixelSize(lineSpaceRes).toFloat(), 1f)
            // Emboldens by stroking the glyphs through the paint rather than by switching
            // typeface.
            paint.isFakeBoldText = true
            text = action.title
            gravity = Gravity.CENTER
        }

        tv.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            action.click.invoke()
        }.addTo(mCompositeDisposable)

        val lp = getLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.leftMargin = WidgetSizeUtils.dimen2px(lMarginRes)
        lp.topMargin = WidgetSizeUtils.dimen2px(tMarginRes)
        lp.rightMargin = WidgetSizeUtils.dimen2px(rMarginRes)
        lp.bottomMargin = WidgetSizeUtils.dimen2px(bMarginRes)
        mContainerViewGroup.addView(tv, lp)
    }

    /**
     * Centered muted text with a 16-unit bottom margin; initWidgets follows it with a 0.5dp
     * divider.
     */
    private fun createTitle(action: MFCommonBottomAction) {
        var lMarginRes = R.dimen.len_18
        var tMarginRes = R.dimen.len_20
        var rMarginRes = R.dimen.len_18
        var bMarginRes = R.dimen.len_16
        var fontSizeRes = R.dimen.font_14
        var fontColorRes = R.color.app_color_60_FFFFFF
        var lineSpaceRes = R.dimen.len_4

        if (action is MFCommonBottomAction2) {
            action.attr?.let {
                lMarginRes = it.lMarginRes
                tMarginRes = it.tMarginRes
                rMarginRes = it.rMarginRes
                bMarginRes = it.bMarginRes
                fontSizeRes = it.fontSizeRes
                fontColorRes = it.fontColorRes
                lineSpaceRes = it.lineSpaceRes
            }
        }

        val tv = TextView(context).apply {
            setTextColor(resources.getColor(fontColorRes))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(fontSizeRes).toFloat())
            setLineSpacing(resources.getDimensionPixelSize(lineSpaceRes).toFloat(), 1f)
            text = action.title
            gravity = Gravity.CENTER
        }

        tv.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            action.click.invoke()
        }.addTo(mCompositeDisposable)

        val lp = getLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.leftMargin = WidgetSizeUtils.dimen2px(lMarginRes)
        lp.topMargin = WidgetSizeUtils.dimen2px(tMarginRes)
        lp.rightMargin = WidgetSizeUtils.dimen2px(rMarginRes)
        lp.bottomMargin = WidgetSizeUtils.dimen2px(bMarginRes)
        mContainerViewGroup.addView(tv, lp)
    }

    /**
     * Fixed 48-unit-tall row shared by the Square and Cancel styles. It ignores
     * MFCommonBottomAction2 attrs.
     */
    private fun createSquare(action: MFCommonBottomAction) {
        val tv = TextView(context).apply {
            setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_normal))
            // Only Square is bolded; a Cancel row reaching this point keeps the normal weight.
            if (action.style == MFCommonBottomActionStyle.Square) {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            text = action.title
            gravity = Gravity.CENTER
        }

        // The callback runs before dismiss(), and the dismissal then also triggers dismissClick
        // through onDismiss.
        tv.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            action.click.invoke()
            dismiss()
        }.addTo(mCompositeDisposable)

        val lp = getLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = WidgetSizeUtils.dimen2px(R.dimen.len_48)
        mContainerViewGroup.addView(tv, lp)
    }

    /**
     * Full-width rounded button inset 16 units on each side, with an 8-unit gap below, so stacked
     * Round rows are spaced apart.
     */
    private fun createRound(action: MFCommonBottomAction) {
        val tv = Button(context).apply {
            text = action.title
            setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_15).toFloat())
            // Keeps the title on one line. isAllCaps false shows the text as given instead of the
            // Button default of capitals.
            setSingleLine()
            isAllCaps = false
            background = resources.getDrawable(R.drawable.button_round_12_color_ff4700_selector)
            setPadding(WidgetSizeUtils.dimen2px(R.dimen.len_16), 0, WidgetSizeUtils.dimen2px(R.dimen.len_16), 0)
            gravity = Gravity.CENTER
        }

        tv.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            action.click.invoke()
            dismiss()
        }.addTo(mCompositeDisposable)

        val lp = getLayoutParams().apply {
            leftMargin = WidgetSizeUtils.dimen2px(R.dimen.len_16)
            rightMargin = WidgetSizeUtils.dimen2px(R.dimen.len_16)
            bottomMargin = WidgetSizeUtils.dimen2px(R.dimen.len_8)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = WidgetSizeUtils.dimen2px(R.dimen.len_48)
        }
        mContainerViewGroup.addView(tv, lp)
    }


    /**
     * Hairline divider 0.5dp high, converted with dp2px instead of from a dimen resource.
     */
    private fun createLine1() {
        val v = View(context).apply {
            setBackgroundColor(resources.getColor(R.color.app_color_10_FFFFFF))
        }
        val lp = getLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = WidgetSizeUtils.dp2px(0.5f)
        mContainerViewGroup.addView(v, lp)
    }

    /**
     * Thick 6-unit bar, added only above Cancel rows.
     */
    private fun createLine2() {
        val v = View(context).apply {
            setBackgroundColor(resources.getColor(R.color.app_color_10_FFFFFF))
        }
        val lp = getLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = WidgetSizeUtils.dimen2px(R.dimen.len_6)
        mContainerViewGroup.addView(v, lp)
    }

    /**
     * Returns a new params object on each call so every added view gets its own margins. Callers
     * overwrite the width and sometimes the height.
     */
    private fun getLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    /**
     * Declared after the methods but initialized at construction, so it exists before initWidgets
     * subscribes to clicks.
     */
    private val mCompositeDisposable = CompositeDisposable()


    fun addAction(action: MFCommonBottomAction): MFCommonBottomDialog {
        actions.add(action)
        return this
    }

    /**
     * Empties the queue only; rows already added to the container stay.
     */
    fun clearActions() {
        actions.clear()
    }

    fun dismissClick(click: () -> Unit): MFCommonBottomDialog {
        dismissClick = click
        return this
    }

    /**
     * Every show overload uses the class simple name as the fragment tag and returns this for
     * chaining.
     */
    fun show(ctx: FragmentActivity): MFCommonBottomDialog {
        show(ctx.supportFragmentManager, javaClass.simpleName)
        return this
    }

    /**
     * Resolves the manager from the activity that BaseApplication reports as current.
     */
    fun show(): MFCommonBottomDialog {
        show(BaseApplication.getCurFragmentActivity().supportFragmentManager, javaClass.simpleName)
        return this
    }

    fun show(manager: FragmentManager): MFCommonBottomDialog {
        show(manager, javaClass.simpleName)
        return this
    }


}
