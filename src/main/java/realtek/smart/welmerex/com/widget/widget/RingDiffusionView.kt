/*
 * Draws rings that spread out from the bottom-centre of the view and are redrawn on a 16 ms tick.
 * startAnim subscribes to an interval that only calls invalidate on the main thread. Each onDraw
 * builds the ring list on first use from the measured size, then moves every ring one step as it
 * draws it. Rings start at staggered times so that they stay one margin apart, fade from opaque to
 * translucent white as they grow, and go back to the minimum radius after passing the view height.
 * resetAnim needs onDraw to have run first, because it reads the ring list with !!.
 */
package realtek.smart.welmerex.com.widget.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.widget.R

class RingDiffusionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private var mWidgetW = 0
    private var mWidgetH = 0
    private var mCircleElements: MutableList<CircleElement>? = null
    private val compositeDisposable = CompositeDisposable()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w = MeasureSpec.getSize(widthMeasureSpec)
        var h = MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST and UNSPECIFIED modes fall back to the current activity's screen size; edit mode
        // keeps the spec size so the layout preview does not call into the application.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode) {
            val widgetScreen = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())
            w = widgetScreen[0]
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode) {
            val widgetScreen = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())
            h = widgetScreen[1]
        }
        // These sizes are read only when the ring list is first built, so a later re-measure does
        // not move or resize the rings.
        mWidgetW = w
        mWidgetH = h
        setMeasuredDimension(w, h)
    }

    // True once every ring has travelled at least one margin away from the minimum radius.
    private val checkAction: () -> Boolean = {
        mCircleElements?.find { it.index != CircleElement.INVALIDATE_INDEX &&
                (((it.radius - it.minRadius).toInt() < it.margin)) } == null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mCircleElements == null) {
            mCircleElements = computeCircleElements()
        }
        val count = canvas.saveCount
        // Drawing changes ring state, so the rings move one step per onDraw call, not per interval
        // tick.
        mCircleElements!!.forEach { circle -> circle.draw(canvas, checkAction) }
        canvas.restoreToCount(count)
    }

    fun startAnim() {
        // The subscription is added to compositeDisposable so that stopAnim can cancel it; the
        // empty error handler ignores any error.
        Observable.interval(INTERVAL, INTERVAL, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                invalidate()
            },{})
            .addTo(compositeDisposable)
    }

    fun stopAnim() {
        // clear, unlike dispose, leaves the container usable, so startAnim can be called again
        // afterwards.
        compositeDisposable.clear()
    }

    fun resetAnim() {
        mCircleElements!!.forEach{ it.reset() }
    }

    /**
     * A ring with INVALIDATE_INDEX is drawn each frame at its starting radius and never grows.
     */
    private class CircleElement(
        val context: Context,
        val index: Int,
        val center: PointF,
        var radius: Float,
        val margin: Float
    ) {
        companion object {
            const val INVALIDATE_INDEX = -1
        }

        val minRadius = radius
        /**
         * The centre lies on the bottom edge, so the largest radius equals the view height.
         */
        val maxRadius = center.y
        private val deltaOffset = WidgetSizeUtils.dimen2px(context, R.dimen.len_2).toFloat()
        private val sColor = context.resources.getColor(R.color.app_color_FF_FFFFFF)
        private val eColor = context.resources.getColor(R.color.app_color_20_FFFFFF)
        private var tickTack = 0
        private val agb = ArgbEvaluator()

        private val paint = Paint().apply {
            color = getColorWithFraction(0f)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = WidgetSizeUtils.dimen2px(context, R.dimen.len_1).toFloat()
        }

        /**
         * Number of ticks a ring needs to travel one margin. For example, if margin is 300 px and
         * deltaOffset is 4 px, this is 75, so ring 2 starts at tick 150.
         */
        private val multiple = (margin / deltaOffset).toInt()

        fun draw(c: Canvas, check: () -> Boolean) {
            if (index == CircleElement.INVALIDATE_INDEX) {
                c.drawCircle(center.x, center.y, radius, paint)
            } else {
                if (tickTack >= (index * multiple)) {
                    // Rings that have not started yet still sit at minRadius, so check stays
                    // false, and no ring wraps until every ring is at least a margin out.
                    if (radius > maxRadius && check.invoke()) {
                        radius = minRadius
                    }
                    c.drawCircle(center.x, center.y, radius, paint)
                    radius += deltaOffset
                    // The colour is worked out after growing, so it takes effect on the next draw.
                    paint.color = getColorWithRadius(radius)
                }
                tickTack++
            }
        }

        fun reset() {
            tickTack = 0
            radius = minRadius
        }

        private fun getColorWithRadius(nowRadius: Float): Int {
            // Fraction of the way from minRadius to maxRadius, clamped to 0..1. With a minimum of
            // 0 and a maximum of 1000, a radius of 250 gives 0.25.
            var interpolation = (nowRadius - minRadius) / (maxRadius - minRadius)
            if (interpolation < 0) interpolation = 0f
            if (interpolation > 1) interpolation = 1f
            return agb.evaluate(interpolation, sColor, eColor) as Int
        }

        private fun getColorWithFraction(fraction: Float): Int {
            var fr = fraction
            if (fr < 0) fr = 0f
            if (fr > 1) fr = 1f
            return agb.evaluate(fr, sColor, eColor) as Int
        }

    }

    private fun computeCircleElements(): MutableList<CircleElement> {
        val center = PointF(mWidgetW / 2.0f, mWidgetH.toFloat())
        val diffusionRadius = center.y
        val minRadius = 0.0f
        val margin = WidgetSizeUtils.dimen2px(context, R.dimen.len_150).toFloat()
        // One moving ring per margin of height, rounded up: a height of 1000 with a margin of 300
        // gives 4 rings.
        val setsOfDash = ceil((diffusionRadius - minRadius) / margin).toInt()
        val list = mutableListOf<CircleElement>()
        list.add(
            CircleElement(
                context, -1, center, minRadius, margin
            )
        )
        for (times in 0 until setsOfDash) {
            list.add(
                CircleElement(
                    context, times, center, minRadius,
                    margin
                )
            )
        }
        return list
    }

    companion object {
        /**
         * About 60 ticks per second.
         */
        private const val INTERVAL = 16L
    }
}
