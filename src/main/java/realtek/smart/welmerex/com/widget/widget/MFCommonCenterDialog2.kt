/*
 * Builds a centered dialog whose content is a vertical stack of views (images, GIFs, Lottie
 * animations, text with optional clickable spans, and buttons), each described by an action added
 * before showing. initWidgets walks the actions in order, creates one view per action, stores it
 * back in action.widget and subscribes throttled click handlers into a shared CompositeDisposable
 * that onDismiss clears. When opened through startToast, stopToast polls until the views exist,
 * waits the given delay, then ifNeedStopAnimAndDelayDismiss freezes GIFs and closes after 500 ms,
 * waits for Lottie animations to finish, or dismisses at once when neither is present.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.widget.R
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.font.TypefaceManager

/**
 * 通用中间展示框 纵向排列内容
 *   内容列表可以 img,gif,json,txt,按钮
 */
class MFCommonCenterDialog2 : BaseDialogFragment() {

    /**
     * Vertical container found in initWidgets; every created view is appended here, so action
     * order is top-to-bottom order. Touching it before initWidgets throws, since it is lateinit.
     */
    private lateinit var mContainerViewGroup: LinearLayout
    /**
     * Read only once, in initWidgets, so actions added after the view is built are never rendered.
     */
    private val actions: MutableList<MFCommonCenterAction2> = mutableListOf()
    /**
     * Null keeps whatever background the layout already defines.
     */
    private var mContainerBackgroundRes: Int? = null
    private var dismissClick: () -> Unit = {}
    /**
     * Holds click subscriptions and the stopToast delay timer, so onDismiss can cancel them all
     * together.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Set only by startToast; stopToast does nothing unless this is true.
     */
    private var isStartToast = false
    /**
     * Becomes true at the end of initWidgets; stopToast polls this flag to know the content views
     * exist.
     */
    private var isWidget = false
    override fun getContentLayoutId() = R.layout.mf_common_center_dialog
    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        // Mutating the returned attributes alone does not reach the window, so they are assigned
        // back to make the WRAP_CONTENT size and CENTER gravity take effect.
        window.attributes.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window.attributes = this
        }
    }

    override fun initWidgets(fragmentRootView: View) {
        super.initWidgets(fragmentRootView)
        mContainerViewGroup = fragmentRootView.findViewById(R.id.ll_mf_common_center_dialog)
        mContainerBackgroundRes?.let {
            mContainerViewGroup.setBackgroundResource(it)
        }
        // Each branch returns early without adding a view when the attribute set's type does not
        // match the style.
        for (action in actions) {
            when (action.style) {
                MFCommonCenterActionStyle2.V_IMG -> {
                    createVerticalImg(action)
                }
                MFCommonCenterActionStyle2.V_GIF -> {
                    createVerticalGif(action)
                }
                MFCommonCenterActionStyle2.V_JSON -> {
                    createVerticalJson(action)
                }
                MFCommonCenterActionStyle2.V_TXT -> {
                    createVerticalTxt(action)
                }
                MFCommonCenterActionStyle2.V_ROUND -> {
                    createVerticalRound(action)
                }
            }
        }
        isWidget = true
    }

    /**
     * The caller's callback runs first, then pending clicks and timers are cancelled before the
     * base class finishes dismissing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissClick.invoke()
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    private fun createVerticalImg(action: MFCommonCenterAction2) {
        val attrs = action.attrs
        if (attrs !is MFCommonCenterActionImgAttributeSet2) return
        val imageView = ImageView(context)
        // throttleFirst passes the first click and drops any other within the next 500 ms, so taps
        // at 0 ms and 200 ms call action.click once.
        imageView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                action.click()
            }.addTo(mCompositeDisposable)
        imageView.apply {
            scaleType = attrs.scaleType
            val layoutParams = this@MFCommonCenterDialog2.getLayoutParams()
            // Negative sizes are passed through as layout constants (-1 MATCH_PARENT, -2
            // WRAP_CONTENT); other values are treated as dimension resources converted to pixels.
            layoutParams.width =
                if (attrs.w < 0) attrs.w else WidgetSizeUtils.dimen2px(attrs.w)
            layoutParams.height =
                if (attrs.h < 0) attrs.h else WidgetSizeUtils.dimen2px(attrs.h)
            layoutParams.leftMargin = WidgetSizeUtils.dimen2px(attrs.lMarginRes)
            layoutParams.topMargin = WidgetSizeUtils.dimen2px(attrs.tMarginRes)
            layoutParams.rightMargin = WidgetSizeUtils.dimen2px(attrs.rMarginRes)
            layoutParams.bottomMargin = WidgetSizeUtils.dimen2px(attrs.bMarginRes)
            layoutParams.gravity = attrs.layoutGravity
            mContainerViewGroup.addView(this, layoutParams)
            // If Glide throws while starting the load, the resource is set directly on the view
            // instead.
            try {
                Glide.with(requireContext())
                    .asBitmap()
                    .load(attrs.imgRes)
                    .fitCenter()
                    .into(this)
            } catch (e: Exception) {
                setImageResource(attrs.imgRes)
            }
        }
        action.widget = imageView
    }

    private fun createVerticalGif(action: MFCommonCenterAction2) {
        val attrs = action.attrs
        if (attrs !is MFCommonCenterActionImgAttributeSet2) return
        val imageView = ImageView(context)
        imageView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                action.click()
            }.addTo(mCompositeDisposable)
        imageView.apply {
            scaleType = attrs.scaleType
            val layoutParams = this@MFCommonCenterDialog2.getLayoutParams()
            layoutParams.width =
                if (attrs.w < 0) attrs.w else WidgetSizeUtils.dimen2px(attrs.w)
            layoutParams.height =
                if (attrs.h < 0) attrs.h else WidgetSizeUtils.dimen2px(attrs.h)
            layoutParams.leftMargin = WidgetSizeUtils.dimen2px(attrs.lMarginRes)
            layoutParams.topMargin = WidgetSizeUtils.dimen2px(attrs.tMarginRes)
            layoutParams.rightMargin = WidgetSizeUtils.dimen2px(attrs.rMarginRes)
            layoutParams.bottomMargin = WidgetSizeUtils.dimen2px(attrs.bMarginRes)
            layoutParams.gravity = attrs.layoutGravity
            mContainerViewGroup.addView(this, layoutParams)
            // asGif makes Glide play the resource as an animation;
            // ifNeedStopAnimAndDelayDismissGif later reloads it as a still bitmap.
            try {
                Glide.with(requireContext())
                    .asGif()
                    .load(attrs.imgRes)
                    .fitCenter()
                    .into(this)
            } catch (e: Exception) {
                setImageResource(attrs.imgRes)
            }
        }
        action.widget = imageView
    }

    private fun createVerticalJson(action: MFCommonCenterAction2) {
        val attrs = action.attrs
        if (attrs !is MFCommonCenterActionJsonAttributeSet2) return
        val context = requireContext()
        val imageView = MFCommonCenterLottieView2(context)
        imageView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                action.click()
            }.addTo(mCompositeDisposable)
        imageView.apply {
            // The animation is set up from the asset name and repeat count before sizing, so it is
            // ready once the view is attached.
            initLottieView(attrs.assetName, attrs.repeatCount)
            scaleType = attrs.scaleType
            val layoutParams = this@MFCommonCenterDialog2.getLayoutParams()
            layoutParams.width =
                if (attrs.w < 0) attrs.w else WidgetSizeUtils.dimen2px(attrs.w)
            layoutParams.height =
                if (attrs.h < 0) attrs.h else WidgetSizeUtils.dimen2px(attrs.h)
            layoutParams.leftMargin = WidgetSizeUtils.dimen2px(attrs.lMarginRes)
            layoutParams.topMargin = WidgetSizeUtils.dimen2px(attrs.tMarginRes)
            layoutParams.rightMargin = WidgetSizeUtils.dimen2px(attrs.rMarginRes)
            layoutParams.bottomMargin = WidgetSizeUtils.dimen2px(attrs.bMarginRes)
            layoutParams.gravity = attrs.layoutGravity
            mContainerViewGroup.addView(this, layoutParams)
        }
        action.widget = imageView
    }

    private fun createVerticalTxt(action: MFCommonCenterAction2) {
        val attrs = action.attrs
        if (attrs !is MFCommonCenterActionTxtAttributeSet2) return
        val textView = MFTextView(requireContext())
        val resources = this.resources
        textView.apply {
            setTextColor(resources.getColor(attrs.fontColorRes))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(attrs.fontSizeRes).toFloat())
            setLineSpacing(resources.getDimensionPixelSize(attrs.lineSpaceRes).toFloat(), 1.0f)
            setTypeface(attrs.typeface.value)
        }
        // Span attribute sets are a subtype of the text set, so this check picks the spannable
        // path and the else path gets plain text.
        if (attrs is MFCommonCenterActionTxtSpanAttributeSet2) {
            val attrs = action.attrs as MFCommonCenterActionTxtSpanAttributeSet2
            val spannable = SpannableString(attrs.title)
            for (span in attrs.spans) {
                // Only the first occurrence is linked; e.g. title "Agree to Terms" with span
                // "Terms" gives fromIndex 9 and endIndex 14. A missing span (-1) or an empty one
                // (start equals end) is skipped.
                val fromIndex = attrs.title.indexOf(span.span, 0)
                val endIndex = fromIndex + span.span.length
                if (-1 == fromIndex || endIndex <= fromIndex || endIndex > attrs.title.length)
                    continue
                spannable.setSpan(object : ClickableSpan() {
                    // Draws the linked text in the span's own color without the default underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color = this@MFCommonCenterDialog2.resources.getColor(span.spanColor)
                    }

                    override fun onClick(widget: View) {
                        span.spanClick()
                    }
                }, fromIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // Without LinkMovementMethod the ClickableSpan never receives taps; the
                // transparent highlight hides the tap background. Both are set only when at least
                // one span was applied.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = resources.getColor(android.R.color.transparent)
            }
            textView.setMFText(spannable)
        } else {
            textView.setMFText(attrs.title)
        }
        // This listener fires on taps to the whole text view, alongside any span handler.
        textView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                action.click()
            }.addTo(mCompositeDisposable)
        textView.apply {
            val layoutParams = this@MFCommonCenterDialog2.getLayoutParams()
            layoutParams.width =
                if (attrs.w < 0) attrs.w else WidgetSizeUtils.dimen2px(attrs.w)
            layoutParams.height =
                if (attrs.h < 0) attrs.h else WidgetSizeUtils.dimen2px(attrs.h)
            layoutParams.leftMargin = WidgetSizeUtils.dimen2px(attrs.lMarginRes)
            layoutParams.topMargin = WidgetSizeUtils.dimen2px(attrs.tMarginRes)
            layoutParams.rightMargin = WidgetSizeUtils.dimen2px(attrs.rMarginRes)
            layoutParams.bottomMargin = WidgetSizeUtils.dimen2px(attrs.bMarginRes)
            layoutParams.gravity = attrs.layoutGravity
            mContainerViewGroup.addView(this, layoutParams)
        }
        action.widget = textView
    }

    private fun createVerticalRound(action: MFCommonCenterAction2) {
        val attrs = action.attrs
        if (attrs !is MFCommonCenterActionRoundAttributeSet2) return
        val button = Button(requireContext())
        val resources = this.resources
        button.apply {
            setTextColor(resources.getColor(attrs.fontColorRes))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(attrs.fontSizeRes).toFloat())
            setLineSpacing(resources.getDimensionPixelSize(attrs.lineSpaceRes).toFloat(), 1.0f)
            typeface = TypefaceManager.getTypeface(attrs.typeface.value)
            text = attrs.title
            setBackgroundResource(attrs.backgroundRes)
        }
        // Unlike the other styles, a button tap also closes the dialog after running its action.
        button.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                action.click()
                dismiss()
            }.addTo(mCompositeDisposable)
        button.apply {
            val layoutParams = this@MFCommonCenterDialog2.getLayoutParams()
            layoutParams.width =
                if (attrs.w < 0) attrs.w else WidgetSizeUtils.dimen2px(attrs.w)
            layoutParams.height =
                if (attrs.h < 0) attrs.h else WidgetSizeUtils.dimen2px(attrs.h)
            layoutParams.leftMargin = WidgetSizeUtils.dimen2px(attrs.lMarginRes)
            layoutParams.topMargin = WidgetSizeUtils.dimen2px(attrs.tMarginRes)
            layoutParams.rightMargin = WidgetSizeUtils.dimen2px(attrs.rMarginRes)
            layoutParams.bottomMargin = WidgetSizeUtils.dimen2px(attrs.bMarginRes)
            layoutParams.gravity = attrs.layoutGravity
            mContainerViewGroup.addView(this, layoutParams)
        }
        action.widget = button
    }

    /**
     * A fresh params object per view, since the callers overwrite its size, margins and gravity.
     */
    private fun getLayoutParams(): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

    private fun ifNeedStopAnimAndDelayDismissGif(dialog: MFCommonCenterDialog2, attr: MFCommonCenterActionImgAttributeSet2) {
        // children is a lazy Sequence; the trailing toList is what actually runs filter and map,
        // so removing it would skip the reload.
        dialog.mContainerViewGroup.children.filter {
            it is ImageView
        }.map {
            val img = (it as ImageView)
            // Reloads each ImageView child as a still bitmap of the GIF's resource, stopping the
            // visible animation before closing.
            try {
                Glide.with(dialog.requireContext())
                    .asBitmap()
                    .load(attr.imgRes)
                    .fitCenter()
                    .into(img)
            } catch (e: Exception) {
                img.setImageResource(attr.imgRes)
            }
        }
        .toList()
        var d: Disposable? = null
        // Closes 500 ms after freezing; this timer is not held in the composite, so onDismiss does
        // not cancel it.
        d = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                d?.dispose()
                // 延迟500ms关闭
                dialog.finish()
            },
                {
                    d?.dispose()
                })
    }

    private fun ifNeedStopAnimAndDelayDismissJson(dialog: MFCommonCenterDialog2, attr: MFCommonCenterActionJsonAttributeSet2) {
        // As with the GIF path, toList forces the lazy sequence so the listeners are actually
        // installed.
        dialog.mContainerViewGroup.children.filter {
            it is MFCommonCenterLottieView2
        }.map {
            val lottieView = (it as MFCommonCenterLottieView2)
            // Closing waits for the animation to complete; listeners are removed and the animation
            // cancelled first so nothing keeps driving the view.
            lottieView.setAnimCompleteListener {
                lottieView.removeAllUpdateListeners()
                lottieView.cancelAnimation()
                // 动画结束后关闭
                dialog.finish()
            }
        }
            .toList()
    }

    /**
     * gif 替换为静态图片后延迟关闭 json 动画结束后关闭
     * 没有动画内容时直接关闭
     */
    internal fun ifNeedStopAnimAndDelayDismiss() {
        // Stays null when no GIF or JSON action has a matching attribute set, which selects the
        // immediate dismiss below.
        var attr: MFCommonCenterActionAttributeSet2? = null
        for (action in actions) {
            when (action.style) {
                MFCommonCenterActionStyle2.V_GIF -> {
                    if (action.attrs !is MFCommonCenterActionImgAttributeSet2) continue
                    attr = action.attrs
                    // A dialog with several animated actions starts one closing path per action;
                    // finish tolerates the repeated calls.
                    ifNeedStopAnimAndDelayDismissGif(this, action.attrs as MFCommonCenterActionImgAttributeSet2)
                }
                MFCommonCenterActionStyle2.V_JSON -> {
                    if (action.attrs !is MFCommonCenterActionJsonAttributeSet2) continue
                    attr = action.attrs
                    ifNeedStopAnimAndDelayDismissJson(this, action.attrs as MFCommonCenterActionJsonAttributeSet2)
                }
                else -> {}
            }
        }
        if (null == attr)
            dismiss()
    }

    /**
     * 添加action
     */
    fun addAction(action: MFCommonCenterAction2): MFCommonCenterDialog2 {
        // Must be called before showing, as only initWidgets reads the list.
        actions.add(action)
        return this
    }

    /**
     * 清除action
     */
    fun clearActions() {
        // Views already built stay on screen; only a later initWidgets sees the cleared list.
        actions.clear()
    }

    /**
     * 关闭时调用
     */
    fun dismissClick(click: () -> Unit): MFCommonCenterDialog2 {
        dismissClick = click
        return this
    }

    /**
     * 更新文字
     */
    fun updateText(txtAttr: MFCommonCenterActionTxtAttributeSet2) {
        // Matches by equals on the attribute set; actions whose view has not been created yet, or
        // is not a TextView, are skipped.
        for (action in actions) {
            if (action.attrs != txtAttr) continue
            val textView = (action.widget as? TextView) ?: continue
            textView.text = txtAttr.title
        }
    }

    /**
     * 容器背景图
     */
    fun containerBackground(backgroundRes: Int): MFCommonCenterDialog2 {
        mContainerBackgroundRes = backgroundRes
        return this
    }

    /**
     * 展示
     */
    fun show(ctx: FragmentActivity): MFCommonCenterDialog2 {
        // The class's simple name is used as the fragment tag.
        this.show(ctx.supportFragmentManager, this::class.java.simpleName)
        return this
    }

    /**
     * 展示加载框
     */
    fun startToast(ctx: FragmentActivity): MFCommonCenterDialog2 {
        isStartToast = true
        return this.show(ctx)
    }

    /**
     * 等内容页初始化完成后 延迟delayMillis关闭此框
     */
    fun stopToast(delayMillis: Long) {
        if (!isStartToast) return
        var d: Disposable? = null
        // Checks isWidget every 50 ms starting at once; the first tick after the views exist
        // disposes the poll and schedules the delayed close. Ticks before then are filtered out.
        d = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
            .filter { isWidget }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                d?.dispose()
                stopToastDelayTask(delayMillis, this)
            },
                {
                    d?.dispose()
                })
    }

    private fun stopToastDelayTask(l: Long, dialog: MFCommonCenterDialog2) {
        // Added to the composite so dismissing before the delay ends cancels the close; errors are
        // ignored.
        Observable.timer(l, TimeUnit.MILLISECONDS) // n毫秒后启动关闭
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.ifNeedStopAnimAndDelayDismiss()
            },
                {
                }).addTo(dialog.mCompositeDisposable)
    }

    /**
     * Uses dismissAllowingStateLoss when the fragment is not attached or its state is saved.
     * Exceptions are swallowed, so repeated calls from several animation entries do nothing once
     * the dialog is gone.
     */
    fun finish() {
        // Any failure while dismissing, such as a dialog that is already gone, is ignored.
        try {
            if (this.isAdded && !this.isStateSaved) {
                this.dismiss()
            } else {
                this.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }
}
