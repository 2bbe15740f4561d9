/*
 * Shows text that scrolls vertically, using two full-size TextViews stacked in one frame: one is
 * on screen and the other waits off it. The constructor reads padding, font, text, colour and size
 * and builds both children with that style. The first call to animNewText only sets text. Each
 * later call cancels any running animation, slides the shown element up and out while it fades,
 * slides the other element up from below, and then swaps their isDisplay flags. The distance moved
 * is widgetH, which is set in onMeasure, so the view has to be measured before animations move it
 * correctly.
 */
package realtek.smart.welmerex.com.widget.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import realtek.smart.welmerex.com.widget.R
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.font.TypefaceManager

/**
 * Description:
 *      跑马灯文字效果
 *      属性：
 *          android:text  -> 文本文字
 *          android:textSize    -> 文字大小
 *          android:textColor   -> 文字颜色
 *          mf_marquee_font    -> 字体
 *          mf_marquee_padding -> 是否留白
 */
class MFMarqueeView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(ctx, attrs, defStyle) {

    /** 控件宽度 */
    private var widgetW: Int = 0
    /** 控件高度 */
    private var widgetH: Int = 0

    /** 字体 */
    private var typeface: Typeface? = null
    // 显示文字
    private var fontText: String = ""
    // 颜色
    private var fontColor: Int = 0
    // 字体大小
    private var fontSize: Float = 0f
    // 字体留白
    private var includePadding = false

    /** 元素1：放在视图中央 */
    private val t1: MarqueeElement;
    /** 元素2：放在视图底部 */
    private val t2: MarqueeElement;

    /**
     * The attributes must be read before createElement, because each child copies typeface, text,
     * size, colour and padding from these fields.
     */
    init {
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.MFMarqueeView)
        try {
            // Font padding is kept unless the attribute turns it off.
            includePadding = a.getBoolean(R.styleable.MFMarqueeView_mf_marquee_padding, true)

            val t = a.getInt(R.styleable.MFMarqueeView_mf_marquee_font, 0)
            // In layout preview the default typeface is used, so TypefaceManager is not called
            // there.
            if (isInEditMode) {
                typeface = Typeface.DEFAULT
            } else {
                typeface = TypefaceManager.getTypeface(t)
            }

            // 显示文字 颜色 字号
            fontText = a.getString(R.styleable.MFMarqueeView_android_text) ?: ""
            // Resource references and literal values both serve; without them the text is white
            // (-1) and 32 px.
            fontColor = a.getColor(R.styleable.MFMarqueeView_android_textColor, -1)
            // The size is in pixels, which is why createElement applies it with the px unit.
            fontSize = a.getDimension(R.styleable.MFMarqueeView_android_textSize, 32f)
        } finally {
            a.recycle()
        }

        // 添加默认文字控件 t1
        t1 = MarqueeElement(createElement(ctx, this))
        // Both elements start with the attribute text. t2 is marked as shown, so the first
        // animNewText writes into t1 and flips the flags.
        t1.isDisplay = false

        // t2
        t2 = MarqueeElement(createElement(ctx, this))
        t2.isDisplay = true
    }

    /**
     * 创建元素控件
     */
    private fun createElement(context: Context, view: MFMarqueeView): TextView {
        // 默认文字控件 t1
        val t1 = MFTextView(context)
        // Each child fills the whole frame with centred text, so an element's height equals
        // widgetH, the distance each slide covers.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        t1.layoutParams = lp
        t1.setGravity(Gravity.CENTER)
        lp.gravity = Gravity.CENTER
        t1.typeface = view.typeface
        t1.text = view.fontText
        t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.fontSize)
        t1.setTextColor(view.fontColor)
        t1.setIncludePadding(view.includePadding)
        view.addView(t1)
        return t1
    }


    /**
     * Only the width mode is checked. With an exact width, the height is taken from the height
     * spec's size whatever its mode, so a wrap_content height under an AT_MOST spec gets the full
     * available height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 测量自身
        if (View.MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {// 固定的宽
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            widgetW = MeasureSpec.getSize(widthMeasureSpec)
            widgetH = MeasureSpec.getSize(heightMeasureSpec)
        } else {
            // Otherwise the height is the tallest child and the width is that of the shown
            // element. If both flags are set, t2 wins because it is checked last; if neither is
            // set, the width is 0.
            val n = childCount
            var childHeight = 0
            var childWidth = 0
            for (i in 0..n - 1) {
                val child = getChildAt(i)
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                childHeight = Math.max(childHeight, child.measuredHeight)
            }

            if (t1.isDisplay) {
                childWidth = t1.tv.measuredWidth
            }
            if (t2.isDisplay) {
                childWidth = t2.tv.measuredWidth
            }

            widgetW = childWidth
            widgetH = childHeight
        }

        setMeasuredDimension(widgetW, widgetH)
    }

    /**
     * 动画文字跑马灯效果
     */
    private var oldTxt: String? = null

    /**
     * 新的文本动画显示
     * @param txt    给出新的内容来显示
     */
    fun animNewText(txt: String) {
        // The first call sets text directly with no animation and records it as oldTxt for the
        // next slide.
        if (oldTxt == null) {
            oldTxt = txt
            if (t1.isDisplay) {
                t1.setText("")
                t2.setText(txt)
                t1.isDisplay = false
                t2.isDisplay = true
            } else {
                t1.setText(txt)
                t2.setText("")
                t1.isDisplay = true
                t2.isDisplay = false
            }
            return
        }

        // Cancelling resets isStarted, so each anim call below builds a new set instead of
        // skipping because the previous one is still running.
        t1.animator.cancel()
        t2.animator.cancel()

        // anim reads isDisplay before the flags are flipped. The shown element takes the outgoing
        // path with the old text, and the other takes the incoming path with the new text.
        if (t1.isDisplay) {
            t1.tv.y = 0f
            t2.tv.y = widgetH.toFloat()

            t1.anim(oldTxt!!)
            t2.anim(txt)

            t1.isDisplay = false
            t2.isDisplay = true
        } else {
            t1.tv.y = widgetH.toFloat()
            t2.tv.y = 0f

            t1.anim(txt)
            t2.anim(oldTxt!!)

            t1.isDisplay = true
            t2.isDisplay = false
        }

        // oldTxt becomes the outgoing text for the next call.
        oldTxt = txt
    }

    /**
     * 跑马灯中的元素
     * @param tv        用来展示的字符UI控件
     */
    inner class MarqueeElement(val tv: TextView) {
        /** 是否在展示中 */
        var isDisplay: Boolean = false

        /** 开始颜色 */
        private var startColor: Int = 0
        /** 结束颜色 */
        private var endColor: Int = 0

        /** 颜色渐变 */
        private var argb: ArgbEvaluator = ArgbEvaluator()

        /** 动画时间 */
        var duration: Long = 300
            get() = field
            set(value) {
                field = value
            }

        /** 动画执行者 */
        var animator: AnimatorSet = AnimatorSet()
            get() = field
            set(value) {
                field = value
            }


        /**
         * 设置文本的值，设置之前请先配置颜色
         */
        fun setText(txt: String) {
            // Sets text without any animation; the layout request lets the view remeasure to the
            // new width.
            tv.text = txt
            tv.requestLayout()
        }

        /**
         * 配置当前组件的颜色
         * @param txtColor    文字color
         * @param startColor  开始颜色
         * @param endColor    结束颜色
         */
        fun setColor(txtColor: Int, startColor: Int, endColor: Int) {
            tv.setTextColor(txtColor)
            this.startColor = startColor
            this.endColor = endColor
        }

        /**
         * 执行动画
         * @param nextTxt
         */
        fun anim(nextTxt: String) {
            // The text is set before the animation, so both paths move the new content.
            tv.text = nextTxt
            tv.requestLayout()

            // 动画没有启动
            if (!animator.isStarted && !animator.isRunning) {
                // A new set each time, so the moves of earlier texts are not played again.
                animator = AnimatorSet()
                // Outgoing path: it moves from y 0 to -widgetH. For example, with widgetH 48 it
                // goes from 0 to -48 over the default 300 ms.
                if (isDisplay) {// 当前视图动画
                    tv.y = 0f

                    tv.setTextColor(Color.WHITE)
                    val h = -widgetH.toFloat()
                    val tvMove = ObjectAnimator.ofFloat(tv, "y", 0f, h)
                    tvMove.addUpdateListener({ animation: ValueAnimator ->
                        if (!isDisplay) {
                            tvMove.removeAllUpdateListeners()
                            return@addUpdateListener
                        }
                        val vCurrent = animation.animatedValue as Float
                        // per is the share of the path covered; at y -24 of -48 it is 0.5. The
                        // colour blends from the start constant toward 0 as the text rises.
                        val per = vCurrent / h
                        val currentColor = argb.evaluate(per, -0x7f000001, 0x0)
                        tv.setTextColor(currentColor as Int)
                        // At the final value, -widgetH, the listener removes itself.
                        if (h == animation.animatedValue) {
                            tvMove.removeAllUpdateListeners()
                        }
                    })

                    animator.duration = duration
                    animator.playTogether(tvMove)
                } else {// 下一个动画
                    // Incoming path: it starts one view height below and moves up to 0.
                    val h = widgetH.toFloat()
                    tv.y = h

                    val tvMove = ObjectAnimator.ofFloat(tv, "y", h, 0f)
                    tv.setTextColor(Color.WHITE)
                    tvMove.addUpdateListener({ animation: ValueAnimator ->
                        if (isDisplay) {
                            tvMove.removeAllUpdateListeners()
                            return@addUpdateListener
                        }

                        // The listener removes itself once the value reaches 0, the resting
                        // position.
                        if (0f == animation.animatedValue) {
                            tvMove.removeAllUpdateListeners()
                        }
                    })

                    animator.setDuration(duration)
                    animator.playTogether(tvMove)
                }

                // A decelerating curve makes the slide slow down as it nears its end.
                animator.interpolator = DecelerateInterpolator()
                animator.start()
            }
        }
    }
}
