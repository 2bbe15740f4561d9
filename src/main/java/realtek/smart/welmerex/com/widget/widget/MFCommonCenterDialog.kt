/*
 * A centered dialog fragment that builds its body from a queued list of actions. Each action
 * becomes either an ImageView (a still image or an animated GIF, loaded by Glide) or an
 * MFTextView, and is appended to a container LinearLayout in initWidgets. Callers chain addAction
 * and dismissClick, then call show or startToast. Click subscriptions and the delayed stop timer
 * share one CompositeDisposable, which is cleared on dismiss. In toast mode, stopToast waits until
 * the views exist, then waits the given delay, swaps any GIF for a still image, and finishes 500
 * ms later.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils.dimen2px
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.widget.R
import realtek.smart.welmerex.com.widget.core.MFTextView

class MFCommonCenterDialog : BaseDialogFragment() {

    /**
     * Assigned in initWidgets. Reading it before then throws UninitializedPropertyAccessException,
     * which is why stopToast polls isWidget first.
     */
    private lateinit var mContainerViewGroup: LinearLayout

    /**
     * Views are built from this list only in initWidgets, so actions added after that point are
     * not rendered.
     */
    private val actions = mutableListOf<MFCommonCenterAction>()

    /**
     * Runs on every dismiss, whatever its cause, before the subscriptions are cleared.
     */
    private var dismissClick: () -> Unit = {}

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Set only by startToast; stopToast returns without doing anything unless it is true.
     */
    private var isStartToast = false

    /**
     * Becomes true once initWidgets has built the views. stopToast's interval reads it on a
     * background scheduler thread.
     */
    private var isWidget = false


    override fun getContentLayoutId(): Int = R.layout.mf_common_center_dialog

    /**
     * Sizes the window to its content and centers it on screen.
     */
    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)

        val params = window.attributes
        with(params) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        window.attributes = params
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mContainerViewGroup = root.findViewById<LinearLayout>(R.id.ll_mf_common_center_dialog)


        // Views are added in list order, so the container shows them in insertion order. Styles
        // other than these three produce no view.
        actions.forEach {
            when (it.style) {
                MFCommonCenterActionStyle.V_IMG -> {
                    createVerticalImg(it)
                }
                MFCommonCenterActionStyle.V_GIF -> {
                    createVerticalGif(it)
                }
                MFCommonCenterActionStyle.V_TXT -> {
                    createVerticalTxt(it)
                }
                else -> {
                }
            }
        }

        isWidget=true
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissClick()
        // clear, unlike dispose, leaves the composite usable if the same instance is shown again.
        mCompositeDisposable.clear()
        return super.onDismiss(dialog)
    }

    private fun createVerticalImg(action: MFCommonCenterAction) {
        // If the attr is not an image attr, this action is skipped without any view being added.
        val attr = action.attr as? MFCommonCenterActionImgAttr ?: return
        val view = ImageView(context).apply {
            // throttleFirst passes the first click and drops any others within 500 ms. For
            // example, taps at 0, 200 and 600 ms fire action.click at 0 and 600 ms.
            this.clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe { action.click() }
                    .addTo(mCompositeDisposable)
            scaleType = attr.scaleType
        }
        getLayoutParams().apply {
            // Negative values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // work. Any other value goes through dimen2px.
            width = if (attr.w < 0) attr.w else dimen2px(attr.w)
            height = if (attr.h < 0) attr.h else dimen2px(attr.h)

            leftMargin = dimen2px(attr.lMarginRes)
            topMargin = dimen2px(attr.tMarginRes)
            rightMargin = dimen2px(attr.rMarginRes)
            bottomMargin = dimen2px(attr.bMarginRes)

            gravity = attr.layoutGravity
        }.also {
            mContainerViewGroup.addView(view, it)
        }
        // If Glide throws synchronously, the resource is set directly on the view instead.
        try {

            Glide.with(requireActivity()).asBitmap().load(attr.imgRes).fitCenter().into(view)
        } catch (e: Exception) {
            view.setImageResource(attr.imgRes)
        }


    }

    /**
     * Same as createVerticalImg, except the load goes through asGif so the drawable animates.
     */
    private fun createVerticalGif(action: MFCommonCenterAction) {
        val attr = action.attr as? MFCommonCenterActionImgAttr ?: return
        val view = ImageView(context).apply {
            this.clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe { action.click() }
                    .addTo(mCompositeDisposable)
            scaleType = attr.scaleType
        }
        getLayoutParams().apply {
            width = if (attr.w < 0) attr.w else dimen2px(attr.w)
            height = if (attr.h < 0) attr.h else dimen2px(attr.h)

            leftMargin = dimen2px(attr.lMarginRes)
            topMargin = dimen2px(attr.tMarginRes)
            rightMargin = dimen2px(attr.rMarginRes)
            bottomMargin = dimen2px(attr.bMarginRes)

            gravity = attr.layoutGravity
        }.also {
            mContainerViewGroup.addView(view, it)
        }
        try {
            Glide.with(requireActivity()).asGif().load(attr.imgRes).fitCenter().into(view)
        } catch (e: Exception) {
            view.setImageResource(attr.imgRes)
        }
    }

    /**
     * Unlike image actions, a click here also dismisses the dialog right after action.click runs.
     */
    private fun createVerticalTxt(action: MFCommonCenterAction) {
        val attr = action.attr as? MFCommonCenterActionTxtAttr ?: return

        val view = MFTextView(requireActivity()).apply {
            setTextColor(resources.getColor(attr.fontColorRes))
            // The size is read in pixels and applied with COMPLEX_UNIT_PX, so the dimension is not
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(attr.fontSizeRes).toFloat())
            // Adds the resource's pixel value as extra line spacing, with a multiplier of 1.
            setLineSpacing(resources.getDimensionPixelSize(attr.lineSpaceRes).toFloat(), 1f)
            setTypeface(attr.typeface.value)
            setMFText(attr.title)
            this.clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        action.click()
                        dismiss()
                    }
                    .addTo(mCompositeDisposable)
        }
        getLayoutParams().apply {
            width = if (attr.w < 0) attr.w else dimen2px(attr.w)
            height = if (attr.h < 0) attr.h else dimen2px(attr.h)

            leftMargin = dimen2px(attr.lMarginRes)
            topMargin = dimen2px(attr.tMarginRes)
            rightMargin = dimen2px(attr.rMarginRes)
            bottomMargin = dimen2px(attr.bMarginRes)

            gravity = attr.layoutGravity
        }.also {
            mContainerViewGroup.addView(view, it)
        }
    }

    /**
     * Returns a fresh object on each call, because every caller mutates the params it gets and
     * hands them to its own view.
     */
    private fun getLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // Replaces a running GIF with its static image, then dismisses shortly after
    internal fun ifNeedStopAnimAndDelayDismiss() {
        // If several V_GIF actions exist, the last one with an image attr wins. return@forEach
        // skips only the current element.
        var imgAttr: MFCommonCenterActionImgAttr? = null

        actions.forEach {
            if (it.style == MFCommonCenterActionStyle.V_GIF) {
                imgAttr = it.attr as? MFCommonCenterActionImgAttr ?: return@forEach
            }
        }


        // With no GIF action, the dialog closes at once, without the 500 ms delay.
        if (imgAttr == null) {
            dismiss()
            return
        }
        val attr = imgAttr!!


        // Every ImageView in the container, including static image actions, is loaded with that
        // GIF action's resource as a bitmap. toList forces the lazy sequence so that the loads
        // actually run.
        mContainerViewGroup.children.filter { it is ImageView }.map {
            val view = (it as ImageView)
            try {
                Glide.with(requireActivity()).asBitmap().load(attr.imgRes).fitCenter().into(view)
            } catch (e: Exception) {
                view.setImageResource(attr.imgRes)
            }

        }.toList()

        // This timer is not added to mCompositeDisposable. It disposes itself after it fires or
        // errors, and it calls finish so that a dismissal after the state is saved does not throw.
        var timerDisposable: Disposable? = null
        timerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish()
                    timerDisposable?.dispose()
                }, {
                    timerDisposable?.dispose()
                })
    }

    fun addAction(action: MFCommonCenterAction): MFCommonCenterDialog {
        actions.add(action)
        return this
    }

    fun clearActions() {
        actions.clear()
    }

    fun dismissClick(click: () -> Unit): MFCommonCenterDialog {
        dismissClick = click
        return this
    }

    /**
     * Every instance is shown under the same tag, its class's simple name.
     */
    fun show(ctx: FragmentActivity): MFCommonCenterDialog {
        show(ctx.supportFragmentManager, this::class.java.simpleName)
        return this
    }

    fun startToast(ctx: FragmentActivity): MFCommonCenterDialog {
        isStartToast = true
        return show(ctx)
    }

    /**
     * The interval ticks immediately and then every 50 ms, and filter lets through the first tick
     * after the views exist. For example, if the views are built at 120 ms, the 150 ms tick starts
     * the delay.
     */
    fun stopToast(delayMillis: Long) {
        if (!isStartToast) return
        var disposable: Disposable? = null
        disposable = Observable.interval(0, 50, TimeUnit.MILLISECONDS).filter {
            isWidget
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    disposable?.dispose()
                    // With a GIF action, the dialog closes after the build wait, plus delayMillis,
                    // plus 500 ms.
                    stopToastDelayTask(delayMillis, this)
                }, {
                    disposable?.dispose()
                })
    }

    fun finish() {
        try {

            // Once the fragment is no longer added, or its state is saved, dismissAllowingStateLoss
            // is used so a late timer cannot fail on saved state; any exception is swallowed.
            if(isAdded && !isStateSaved){
                dismiss()
            }else{
                dismissAllowingStateLoss()
            }

        }catch (e:Exception){

        }
    }


    companion object {



        /**
         * The timer is added to the dialog's composite, so a dismiss before it fires cancels the
         * pending stop. Errors are ignored.
         */
        private fun stopToastDelayTask(delayMillis: Long, dialog: MFCommonCenterDialog) {
            Observable.timer(delayMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
                dialog.ifNeedStopAnimAndDelayDismiss()
            }, {
            }).addTo(dialog.mCompositeDisposable)
        }

    }
}
