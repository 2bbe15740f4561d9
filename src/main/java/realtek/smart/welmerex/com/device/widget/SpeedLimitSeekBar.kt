/*
 * Draws a horizontal snap-to-tick slider: a rounded track, an evenly spaced row of tick marks with
 * labels beneath them, an orange progress segment and a circular thumb. XML attributes set the
 * tick count, the start index and the label arrays in the constructor. Every measure pass then
 * rebuilds paints, geometry and tick spacing in initArguments and places the thumb from the stored
 * progress. Touch handling drags the thumb freely while the finger is down; on release it snaps
 * the thumb to the nearest tick or to a tapped label and reports the new and old index to the
 * listener. Label hit areas are recorded during each draw and read on release, so label taps only
 * work after the first onDraw.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R

class SpeedLimitSeekBar : View {

    // 轨道的背景 Paint
    private lateinit var trackPaint: Paint
    // 轨道的 Rect
    private lateinit var trackRectF: RectF
    // 轨道的高度
    private val trackHeight: Float by lazy {
        WidgetSizeUtils
            .dimen2px(context, R.dimen.len_18).toFloat()
    }
    // 轨道两端距离自定义 View 两端的距离，用于停止滑动时 Thumb 的左右滑动范围限制
    private val trackHorizontalMargin: Float by lazy {
        WidgetSizeUtils
            .dimen2px(context, R.dimen.len_36).toFloat()
    }
    // 轨道圆角，为轨道高度的一半
    private val trackRoundRadius: Float = trackHeight / 2
    // 当前进度轨道的 Paint
    private lateinit var progressTrackPaint: Paint
    // 当前进度轨道的 Rect
    private lateinit var progressTrackRectF: RectF
    // 轨道上最小单位的量化个数
    private var maxProgress = 0
    // 滑动控制 Thumb 位置的画笔
    private lateinit var thumbPaint: Paint
    // Thumb 的中心坐标
    private lateinit var thumbCenter: PointF
    // Thumb 的半径
    private val thumbRadius: Float = trackHeight / 2
    // 等分刻度
    private lateinit var tickMarkPaint: Paint
    // 刻度下方文字 Paint
    private lateinit var tickMarkTxtPaint: Paint
    // 刻度线长度
    private val tickMarkHeight: Int by lazy {
        WidgetSizeUtils
            .dimen2px(context, R.dimen.len_9)
    }
    // 刻度间距
    private var tickMarkSpacing: Float = 0f
    // 滑动标识
    private var canMoveThumb: Boolean = false
    // View 宽度
    private var mWidgetW: Int = 0
    // View 高度
    private var mWidgetH: Int = 0
    // 记录每个刻度的触摸区域
    private val tickMarkTxtRectList = mutableListOf<RectF>()
    /**
     * [Function]
     * 滑动发生变化时的回调
     * [Params]
     * 控件本身、当前选中索引值、之前选中索引值
     */
    private var mOnSeekBarChangeListener: (SpeedLimitSeekBar, nowProgress: Int, oldProgress: Int) -> Unit =
        { speedLimitSeekBar: SpeedLimitSeekBar, nowProgress: Int, oldProgress: Int -> }

    /**
     * Selected tick index; only a snap on release or setProgress changes it, never the drag
     * itself.
     */
    private var progress: Int = 0
    /**
     * Unit i belongs to value i in tickMarkUnits.
     */
    private lateinit var tickMarkValues: Array<String>
    private lateinit var tickMarkUnits: Array<String>

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Missing attributes fall back to 5 ticks with index 1 selected; a missing array resource
        // reads as -1, which selects the built-in labels below.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedLimitSeekBar)
        try {
            maxProgress = typedArray.getInt(R.styleable.SpeedLimitSeekBar_max, 5)
            progress = typedArray.getInt(R.styleable.SpeedLimitSeekBar_progress, 1)
            val valuesResourceID = typedArray.getResourceId(R.styleable.SpeedLimitSeekBar_tick_values, -1)
            val unitsResourceID = typedArray.getResourceId(R.styleable.SpeedLimitSeekBar_tick_units, -1)
            tickMarkValues = if (valuesResourceID != -1) {
                resources.getStringArray(valuesResourceID)
            } else {
                arrayOf("50", "100", "500", "1000", "自定义")
            }
            tickMarkUnits = if (unitsResourceID != -1) {
                resources.getStringArray(unitsResourceID)
            } else {
                arrayOf("KB/s", "KB/s", "KB/s", "KB/s", "")
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a resource lookup throws.
            typedArray.recycle()
        }
    }

    /**
     * Runs initArguments on every measure pass, so a width change recomputes spacing and the thumb
     * returns to the stored progress, dropping any unsnapped drag position.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measuredW(widthMeasureSpec), measuredH(heightMeasureSpec))
        initArguments()
    }

    private fun measuredW(widthMeasureSpec: Int): Int {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widgetW = MeasureSpec.getSize(widthMeasureSpec)
        // Both AT_MOST and UNSPECIFIED ignore the offered width and take the current activity's
        // screen width, so wrap_content spans the screen.
        if (widthMode != MeasureSpec.EXACTLY) {
            widgetW = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0]
        }
        mWidgetW = widgetW
        return widgetW
    }

    private fun measuredH(heightMeasureSpec: Int): Int {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widgetH = MeasureSpec.getSize(heightMeasureSpec)
        // Unlike the width, AT_MOST keeps the offered height; only UNSPECIFIED falls back to the
        // screen height.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            widgetH = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[1]
        }
        mWidgetH = widgetH
        return widgetH
    }

    private fun initArguments() {
        // 设置后端轨道画笔
        trackRectF = RectF(trackHorizontalMargin, 0f, mWidgetW - trackHorizontalMargin, trackHeight)
        trackPaint = Paint()
        trackPaint.style = Paint.Style.FILL
        trackPaint.color = context.resources.getColor(R.color.app_color_08_FFFFFF)
        // 设置 Thumb 画笔
        thumbCenter = PointF()
        // Placed at the first tick for now; updateWithProgress at the end moves it to the stored
        // progress once spacing is known.
        thumbCenter.x = trackRectF.left + thumbRadius
        thumbCenter.y = thumbRadius
        thumbPaint = Paint()
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = context.resources.getColor(R.color.app_color_FF_FFFFFF)
        // 设置当前进度轨道画笔
        progressTrackRectF = RectF(trackRectF)
        progressTrackPaint = Paint()
        progressTrackPaint.style = Paint.Style.FILL
        progressTrackPaint.color = context.resources.getColor(R.color.app_color_FF_FF4700)
        // 刻度间距
        tickMarkSpacing = (mWidgetW.toFloat() - trackHorizontalMargin * 2 - thumbRadius * 2) / (maxProgress - 1)
        // 刻度画笔
        tickMarkPaint = Paint()
        tickMarkPaint.style = Paint.Style.FILL_AND_STROKE
        tickMarkPaint.strokeCap = Paint.Cap.ROUND
        tickMarkPaint.color = context.resources.getColor(R.color.app_color_FF_FFFFFF)
        tickMarkPaint.strokeWidth = WidgetSizeUtils.dimen2px(context, R.dimen.len_2).toFloat()
        tickMarkTxtPaint = Paint()
        tickMarkTxtPaint.isAntiAlias = true
        tickMarkTxtPaint.textAlign = Paint.Align.CENTER
        tickMarkTxtPaint.textSize = WidgetSizeUtils.dimen2px(context, R.dimen.len_12).toFloat()
        tickMarkTxtPaint.color = context.resources.getColor(R.color.app_color_FF_FFFFFF)

        // Must come after tickMarkSpacing is set, because the thumb position is progress times
        // that spacing.
        updateWithProgress(progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val saveCount = canvas.saveCount

        // Ticks are drawn before the progress track, so tick lines inside the track to the left of
        // the thumb are covered by the orange fill.
        drawTrack(canvas)
        drawTickMarks(canvas)
        drawProgressTrack(canvas)
        drawThumb(canvas)

        canvas.restoreToCount(saveCount)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.actionMasked) {
            // The drag starts only when the press lands in the thumb's bounding square; either way
            // DOWN falls through to return true, so this view keeps receiving the rest of the
            // gesture.
            MotionEvent.ACTION_DOWN -> {
                if (canMoveThumb(event.x, event.y)) {
                    canMoveThumb = true
                    // 阻止父控件拦截事件
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    canMoveThumb = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (canMoveThumb) {
                    thumbCenter.x = event.x
                    // Clamped to the same range as the tick centers, from the first tick to the
                    // last.
                    if (thumbCenter.x < trackHorizontalMargin + thumbRadius) {
                        thumbCenter.x = trackHorizontalMargin + thumbRadius
                    }
                    if (thumbCenter.x > mWidgetW - (trackHorizontalMargin + thumbRadius)) {
                        thumbCenter.x = mWidgetW - (trackHorizontalMargin + thumbRadius)
                    }
                    invalidate()
                } else {
                    // Without an active drag, MOVE goes to the default View handling.
                    return super.onTouchEvent(event)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                // Label rectangles are checked first, so a label hit wins over a drag and also
                // fires on CANCEL; it sets progress to that tick index whether or not the thumb
                // was dragged.
                parent.requestDisallowInterceptTouchEvent(false)
                val oldProgress = progress
                tickMarkTxtRectList.forEachIndexed { index, rect ->
                    if (rect.contains(event.x, event.y)) {
                        progress = index
                        thumbCenter.x = trackHorizontalMargin + thumbRadius + progress * tickMarkSpacing
                        // The listener is called even when the index did not change, so the new
                        // and old values may be equal.
                        mOnSeekBarChangeListener.invoke(this@SpeedLimitSeekBar, progress, oldProgress)
                        invalidate()
                        return true
                    }
                }

                if (canMoveThumb) {
                    // Rounds the distance from the first tick to the nearest tick; with spacing
                    // 77.5 and a first tick at 45, a release at x 170 gives (170 - 45) / 77.5 =
                    // 1.61, which rounds to 2 and snaps the thumb to 45 + 155 = 200.
                    progress = ((thumbCenter.x - trackHorizontalMargin - thumbRadius) /
                            tickMarkSpacing).roundToInt()
                    thumbCenter.x = trackHorizontalMargin + thumbRadius + progress * tickMarkSpacing
                    mOnSeekBarChangeListener.invoke(this, progress, oldProgress)
                    invalidate()
                    return true
                }
            }
        }
        // A release that hits no label and follows no drag changes nothing but still consumes the
        // event.
        return true
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(trackRectF, trackRoundRadius, trackRoundRadius, trackPaint)
    }

    private fun drawTickMarks(canvas: Canvas) {
        val textMargin = WidgetSizeUtils.dimen2px(context, R.dimen.len_6).toFloat()
        // The first tick x is trackRectF.left plus the corner radius, which equals the first thumb
        // center, so ticks line up with the snap positions; lines start just below the track's
        // vertical middle.
        val startPoint = PointF(
            (trackRectF.left + trackRoundRadius),
            trackHeight / 2 + WidgetSizeUtils.dimen2px(context, R.dimen.len_2)
        )
        // Cleared here so that after a draw the list holds exactly maxProgress rectangles.
        tickMarkTxtRectList.clear()
        for (i in 0 until maxProgress) {

            val startX: Float = startPoint.x + tickMarkSpacing * i
            val startY: Float = startPoint.y
            val stopX: Float = startPoint.x + tickMarkSpacing * i
            val stopY: Float = startPoint.y + tickMarkHeight
            canvas.drawLine(startX, startY, stopX, stopY, tickMarkPaint)

            val heightTextValue: Float
            val widthTextValue: Float
            // Ticks other than the last show only their value, without a unit. The last tick shows
            // just its value when its unit is empty; otherwise it shows "自定义" with value plus unit
            // on a second line.
            if (i == maxProgress - 1 && "" == tickMarkUnits[i]) {
                // Rect 默认获取内容中心，而 Canvas 绘制文字是基于传入左边 Y 进行底部对齐
                heightTextValue = getTxtRect(tickMarkValues[i], tickMarkTxtPaint).height().toFloat()
                widthTextValue = getTxtRect(tickMarkValues[i], tickMarkTxtPaint).width().toFloat()
                // 终点位置单位为空时只显示刻度值
                canvas.drawText(
                    tickMarkValues[i],
                    startX,
                    (startPoint.y + tickMarkHeight + heightTextValue + textMargin),
                    tickMarkTxtPaint
                )
            } else {
                if (i == maxProgress - 1) {
                    // Rect 默认获取内容中心，而 Canvas 绘制文字是基于传入左边 Y 进行底部对齐
                    heightTextValue = getTxtRect("自定义", tickMarkTxtPaint).height().toFloat()
                    widthTextValue = getTxtRect("自定义", tickMarkTxtPaint).width().toFloat()
                    // 终点位置需要显示为自定义的刻度
                    canvas.drawText(
                        "自定义",
                        startX,
                        (startPoint.y + tickMarkHeight + heightTextValue + textMargin),
                        tickMarkTxtPaint
                    )
                    // 区别自定义，需要添加单位的绘制
                    val value = tickMarkValues[i] + tickMarkUnits[i]
                    // Rect 默认获取内容中心，而 Canvas 绘制文字是基于传入左边 Y 进行底部对齐
                    val heightTextValueUnit = getTxtRect(value, tickMarkTxtPaint).height().toFloat()
                    val widthTextValueUnit = getTxtRect(value, tickMarkTxtPaint).width().toFloat()
                    // The second line's baseline sits one more text height plus the margin below
                    // the first line.
                    canvas.drawText(
                        value,
                        startX,
                        (startPoint.y + tickMarkHeight + heightTextValue + textMargin
                                + heightTextValueUnit + textMargin),
                        tickMarkTxtPaint
                    )
                } else {
                    // Rect 默认获取内容中心，而 Canvas 绘制文字是基于传入左边 Y 进行底部对齐
                    heightTextValue = getTxtRect(tickMarkValues[i], tickMarkTxtPaint).height().toFloat()
                    widthTextValue = getTxtRect(tickMarkValues[i], tickMarkTxtPaint).width().toFloat()
                    // 除终点外，其他位置需要显示为刻度值
                    canvas.drawText(
                        tickMarkValues[i],
                        startX,
                        (startPoint.y + tickMarkHeight + heightTextValue + textMargin),
                        tickMarkTxtPaint
                    )
                }
            }
            // 当前刻度文字实际占用矩形区域
            val rectF = RectF(
                startX - widthTextValue / 2,
                startPoint.y,
                startX - widthTextValue / 2 + widthTextValue,
                startPoint.y + tickMarkHeight + heightTextValue + textMargin
            )
            tickMarkTxtRectList.add(rectF)
        }
    }

    private fun drawProgressTrack(canvas: Canvas) {
        // The fill runs from the track's left edge to the thumb's right edge, so the thumb always
        // sits inside the filled part.
        progressTrackRectF.right = thumbCenter.x + thumbRadius
        canvas.drawRoundRect(
            progressTrackRectF,
            trackRoundRadius, trackRoundRadius,
            progressTrackPaint
        )
    }

    private fun drawThumb(canvas: Canvas) {
        canvas.drawCircle(
            thumbCenter.x, thumbCenter.y, thumbRadius,
            thumbPaint
        )
    }

    /**
     * A square test, so points in the corners just outside the circle also start a drag.
     */
    private fun canMoveThumb(x: Float, y: Float): Boolean {
        return RectF(
            thumbCenter.x - thumbRadius,
            thumbCenter.y - thumbRadius,
            thumbCenter.x + thumbRadius,
            thumbCenter.y + thumbRadius
        ).contains(x, y)

    }

    private fun updateWithProgress(progress: Int) {
        // Same formula as the snap in onTouchEvent, with no range check and no redraw, so the
        // caller must invalidate and keep the index within 0 to maxProgress - 1.
        thumbCenter.x = trackHorizontalMargin + thumbRadius + progress * tickMarkSpacing
    }

    private fun getTxtRect(txt: String, paint: Paint): Rect {
        // Bounds are measured from a baseline at the origin, so the height is the ink height of
        // this text, not the font's line height.
        val rect = Rect()
        paint.getTextBounds(txt, 0, txt.length, rect)
        return rect
    }

    /**
     * [Function]
     * 设置滑动变化最大值
     *
     * [Params]
     * max 最大值
     */
    fun setMaxProgress(max: Int): SpeedLimitSeekBar {
        // drawTickMarks uses the new count at the next draw, but tickMarkSpacing is only
        // recomputed at the next measure pass.
        maxProgress = max
        return this
    }

    /**
     * [Function]
     * 获取滑动变化最大值
     */
    fun getMaxProgress(): Int {
        return maxProgress
    }

    /**
     * [Function]
     * 设置滑动变化默认选中索引值
     *
     * [Params]
     * progress 当前选中值
     */
    fun setProgress(progress: Int): SpeedLimitSeekBar {
        this.progress = progress
        // Uses the tick spacing from the last measure. Before the first measure the thumb does not
        // exist yet, and initArguments applies the stored progress once measuring happens.
        if (::thumbCenter.isInitialized) {
            updateWithProgress(progress)
        }
        return this
    }

    /**
     * [Function]
     * 设置刻度值及其对应的单位
     * 若setMaxProgress最大值与setTickMarkValueAndUnit设置的最大值不一号，或数量不一致，请注意！
     * [Params]
     * values 刻度值
     * units  单位值
     */
    fun setTickMarkValueAndUnit(values: Array<String>,
                                units: Array<String>): SpeedLimitSeekBar {
        // Cloned, so later edits to the caller's arrays do not reach the view; the update methods
        // below edit these copies in place. Nothing here triggers a redraw.
        tickMarkValues = values.clone()
        tickMarkUnits = units.clone()
        return this
    }

    /**
     * [Function]
     * 更新当前选中的对应刻度值
     * [Params]
     * index 索引
     * value  值
     */
    fun updateTickMarkValue(index: Int, value: String): SpeedLimitSeekBar {
        // tickMarkValues is always set after construction, so the let block always runs; an index
        // outside the array throws.
        tickMarkValues?.let { it[index] = value }
        return this
    }

    /**
     * [Function]
     * 更新当前选中的对应单位值
     * [Params]
     * index 索引
     * unit  单位
     */
    fun updateTickMarkUnit(index: Int, unit: String): SpeedLimitSeekBar {
        // Edits the copy held by the view without bounds checks or a redraw.
        tickMarkUnits?.let { it[index] = unit }
        return this
    }

    /**
     * [Function]
     * 接受到的 KB/s 转换为 MB/s
     *
     */
    fun transformValueAndUnit(): SpeedLimitSeekBar {
        tickMarkValues?.let { values ->
            try {
                // Only the last label is converted. Integer division drops the remainder, so 1500
                // becomes 1 and 2000 becomes 2, each with unit MB/s, while values below 1000 stay
                // unchanged. A non-numeric last value, such as the built-in "自定义", throws
                // NumberFormatException, and an empty array throws an index error; both are caught
                // and leave the arrays untouched.
                val source = values[values.size - 1].toLong()
                if (source >= 1000) {
                    tickMarkValues?.let { it[values.size - 1] = (source / 1000).toString() }
                    tickMarkUnits?.let { it[values.size - 1] = "MB/s" }
                }
            } catch (ex: Exception) { }
        }
        return this
    }

    /**
     * [Function]
     * 设置控件可触摸状态
     *
     */
    fun setViewEnable(enable: Boolean) {
        isEnabled = enable
        // While disabled, onTouchEvent returns false, so touches pass through; alpha 0.3 marks
        // that state.
        setAlpha(if (enable) 1f else 0.3f)
    }

    /**
     * [Function]
     * 滑动发生变化时的监听事件提供
     */
    fun setOnSeekBarChangeListener(onSeekBarChangeListener: (SpeedLimitSeekBar, nowProgress: Int, oldProgress: Int) -> Unit): SpeedLimitSeekBar {
        // Replaces the no-op default; only one listener is kept at a time.
        mOnSeekBarChangeListener = onSeekBarChangeListener
        return this
    }

    /**
     * [Function]
     * 更新当前界面
     * [Return]
     * none
     */
    fun updateView() {
        // Queues the invalidate on the view's UI thread; the label and max setters above do not
        // redraw by themselves.
        post { invalidate() }
    }
}
