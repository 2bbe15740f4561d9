/*
 * A horizontal bar of five filled segments that shows a level from 0 to 4 and lets the user change
 * it by tapping a segment or dragging sideways. Measuring stores the segment width and height, and
 * onDraw uses them to lay out the reusable rects and colour each one from mProgress. Touch
 * handling changes mProgress and redraws while the finger is down. Only on up, cancel or outside
 * does it report the pair (current level, level at press) to the listener. Segment 0 is lit only
 * at level 0; at any higher level it is dark and segments 1 through the level are lit, and the two
 * end segments get rounded outer corners.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R

/**
 * 氛围灯五档灯具视图
 * 条形条，支持落点和拖动改变档位
 */
class AmbientLightingMemberView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        View(context, attrs, defStyleAttr) {

    // 灯亮颜色
    private val mActiveColor = 0xDE_FFFFFF.toInt()

    // 灯灭颜色
    private val mInactiveColor = 0xFF_404043.toInt()

    // 围栏区域列表
    private var mFenceRectFs = mutableListOf<RectF>()

    // 围栏数量
    private val mFenceCount = 5

    // 围栏矩阵宽度
    private var mFenceRectWidth = 0

    // 围栏矩阵高度
    private var mFenceRectHeight = 0

    // 围栏间隙
    private val mFenceGap: Int by lazy {
        WidgetSizeUtils.dimen2px(context, R.dimen.len_2)
    }

    // 圆角半径
    private val mFenceRadius: Float by lazy {
        // The corner arrays below read this value while the view is being constructed, so the lazy
        // value is resolved then and not at first draw.
        WidgetSizeUtils.dimen2px(context, R.dimen.len_12).toFloat()
    }

    // L形圆角属性
    private val mFenceRadiusLArray = floatArrayOf(
            mFenceRadius, mFenceRadius, 0f, 0f, 0f, 0f, mFenceRadius, mFenceRadius
    )

    // R形圆角属性
    private val mFenceRadiusRArray = floatArrayOf(
            0f, 0f, mFenceRadius, mFenceRadius, mFenceRadius, mFenceRadius, 0f, 0f
    )

    // L/R形绘图信息
    private val mFenceRoundLPath = Path()
    /**
     * Both paths are reused on every draw and reset before each use.
     */
    private val mFenceRoundRPath = Path()

    // 当前档位与触摸状态
    private var mProgress = 0
    /**
     * Level captured on ACTION_DOWN and passed as the listener's second argument on release.
     */
    private var mLastProgress = 0
    /**
     * X of the previous touch event, so each move contributes only its own delta.
     */
    private var mOldX = 0f
    /**
     * Fractional drag progress in segment units; reaching +1 or -1 steps the level once.
     */
    private var mAccumulatedProgress = 0f

    // 变化监听器
    private var listener: (Int, Int) -> Unit = { _, _ ->}

    // 画笔
    private val mFenceRectPaint = Paint()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measuredW and measuredH also store the segment size that drawFences relies on, so the
        // bar is drawn with whatever size the last measure pass produced.
        super.setMeasuredDimension(measuredW(widthMeasureSpec), measuredH(heightMeasureSpec))
    }

    private fun measuredW(widthMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        var size = MeasureSpec.getSize(widthMeasureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            // With AT_MOST or UNSPECIFIED the spec size is discarded and the full screen width is
            // used instead.
            size = WidgetSizeUtils.getScreenSize(ctx())[0]
        }
        // Six gaps, one before each segment and one trailing. For example, 1080 px wide with a 6
        // px gap gives (1080 - 36) / 5 = 208 px, using integer division.
        mFenceRectWidth = (size - mFenceGap * (mFenceCount + 1)) / mFenceCount
        return size
    }

    private fun measuredH(heightMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        var size = MeasureSpec.getSize(heightMeasureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            size = WidgetSizeUtils.getScreenSize(ctx())[1]
        }
        // Each segment takes the whole measured height and is drawn from paddingTop downward.
        mFenceRectHeight = size
        return size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val saveCount = canvas.saveCount
        // 围栏绘制
        drawFences(canvas)
        canvas.restoreToCount(saveCount)
    }

    init {
        // 初始化围栏区域
        initFenceRectFs()
        // 初始化画笔
        mFenceRectPaint.style = Paint.Style.FILL
    }

    /**
     * 初始化围栏区域
     */
    private fun initFenceRectFs() {
        // One RectF per segment; coordinates are filled in during each draw and reused by
        // progressByDown for hit testing.
        mFenceRectFs = ArrayList()
        repeat(mFenceCount) {
            val rectF = RectF()
            mFenceRectFs.add(rectF)
        }
    }

    /**
     * 围栏绘制
     */
    private fun drawFences(canvas: Canvas) {

        mFenceRectFs.forEachIndexed {
            index, rect ->
            run {
                // 区域矩阵
                rect.top = paddingTop.toFloat()
                // Example: index 2, width 208, gap 6 gives left = paddingLeft + 416 + 18 =
                // paddingLeft + 434.
                rect.left = (paddingLeft + mFenceRectWidth * index + mFenceGap * (index + 1)).toFloat()
                rect.right = rect.left + mFenceRectWidth
                rect.bottom = rect.top + mFenceRectHeight
                // 颜色
                if (index <= mProgress) {
                    mFenceRectPaint.color = mActiveColor
                    // Overrides the lit colour so segment 0 stays dark once the level is above 0.
                    if (index == 0 && mProgress > 0) {
                        mFenceRectPaint.color = mInactiveColor
                    } else {
                        mFenceRectPaint.color = mActiveColor
                    }
                } else {
                    mFenceRectPaint.color = mInactiveColor
                }
                // 绘图准备
                if (index == 0) {
                    val saveCount = canvas.saveCount
                    mFenceRoundLPath.reset()
                    // The L array rounds only the top-left and bottom-left corners; the R array
                    // below rounds only the right-hand ones.
                    mFenceRoundLPath.addRoundRect(rect, mFenceRadiusLArray, Path.Direction.CW)
                    canvas.drawPath(mFenceRoundLPath, mFenceRectPaint)
                    canvas.restoreToCount(saveCount)
                } else if (index == mFenceCount - 1) {
                    val saveCount = canvas.saveCount
                    mFenceRoundRPath.reset()
                    mFenceRoundRPath.addRoundRect(rect, mFenceRadiusRArray, Path.Direction.CW)
                    canvas.drawPath(mFenceRoundRPath, mFenceRectPaint)
                    canvas.restoreToCount(saveCount)
                } else {
                    // Middle segments are plain square rects.
                    canvas.drawRect(rect, mFenceRectPaint)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from stealing the horizontal drag until the gesture
                // ends.
                parent.requestDisallowInterceptTouchEvent(true)
                mLastProgress = mProgress
                mOldX = event.x
                mAccumulatedProgress = 0f
                // A press in a gap or outside every segment leaves the level as it was.
                progressByDown(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                progressByMove(mOldX, event.x)
                mOldX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                parent.requestDisallowInterceptTouchEvent(false)
                mAccumulatedProgress = 0f
                // Fires even when the level did not change, so receivers must compare the two
                // values themselves.
                onProgressChanged()
            }
        }
        return true
    }

    /**
     * 根据落点修改氛围灯档位
     * @param downX 落点x坐标
     * @param downY 落点y坐标
     */
    private fun progressByDown(downX: Float, downY: Float) {
        mFenceRectFs.forEachIndexed { index, rect ->
            run {
                // Uses the rects from the last draw, so hit testing matches what is on screen.
                if (rect.contains(downX, downY)) {
                    mProgress = index
                    invalidate()
                }
            }
        }
    }

    /**
     * 根据滑动修改档位
     * @param oldX 前一个x坐标
     * @param newX 当前x坐标
     */
    private fun progressByMove(oldX: Float, newX: Float) {
        val moveDiffX = newX - oldX
        // 根据移动距离影响档位：(moveDiffX * 2 / mFenceRectWidth)控制滑动距离与档位的关系
        mAccumulatedProgress += moveDiffX * 2 / mFenceRectWidth
        // 灯光左移
        if (mAccumulatedProgress <= -1f) {
            // Clamped at 0 so dragging left past the first segment holds at level 0.
            mProgress--
            if (mProgress < 0) {
                mProgress = 0
            }
            mAccumulatedProgress = 0f
            invalidate()
        }
        // 灯光右移
        if (mAccumulatedProgress >= 1f) {
            // Clamped at the last index, 4 for five segments.
            mProgress++
            if (mProgress >= mFenceRectFs.size) {
                mProgress = mFenceRectFs.size - 1
            }
            mAccumulatedProgress = 0f
            invalidate()
        }
    }

    /**
     * 档位变更回调
     */
    private fun onProgressChanged() {
        // Arguments are (current level, level at ACTION_DOWN).
        listener(mProgress, mLastProgress)
    }

    /**
     * 设置档位变化监听
     * @param listener 监听函数
     */
    fun setProgressChangeListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    /**
     * 设置档位
     */
    fun setProgress(progress: Int) {
        // Clamps to 0..4 and redraws without calling the listener, so programmatic changes are not
        // reported back.
        mProgress = progress
        if (progress < 0) {
            mProgress = 0
        }
        if (mProgress >= 4) {
            mProgress = 4
        }
        invalidate()
    }

    /**
     * 获取档位
     * @return 档位
     */
    fun getProgress(): Int {
        return mProgress
    }
}
