/*
 * A text view that flies from a start point toward the screen centre while shrinking to nothing,
 * as an outside progress value moves from sProgress to eProgress. Each examinationAnim call
 * computes scale and position from scratch, so it can be called with any progress in any order.
 * Outside the range the view is left as it was. Its size comes from measuring the text's glyph
 * bounds with a fresh Paint, not from layout.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 单条向上飞的检查tips view
 */
class ExaminationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 动画
     *
     * @param offsetX 横向飞行起点
     * @param offsetY 观感调整量，根据UI设计图上飞行高度，比例下降的高度
     * @param displayW 屏幕宽度
     * @param displayH 屏幕高度
     * @param progress 当前总进度
     * @param sProgress 动画开始的总进度
     * @param eProgress 动画结束的总进度
     */
    fun examinationAnim(
        offsetX: Int,
        offsetY: Int,
        displayW: Int,
        displayH: Int,
        progress: Int,
        sProgress: Int,
        eProgress: Int
    ) {
        // An empty or reversed range would divide by zero or run backwards in the ratios below, so
        // such calls do nothing.
        if (eProgress <= sProgress) {
            return
        }

        // For progress outside the range, visibility, scale and position all stay as they were
        // last set.
        if (progress in sProgress..eProgress) {
            if (this.visibility != VISIBLE) {
                this.visibility = VISIBLE
            }

            //1. 先计算缩放
            var scaleMd = 1f - (progress - sProgress).toFloat() / (eProgress - sProgress)
            if(scaleMd < 0){
                scaleMd = 0f
            }

            if (scaleMd > 1) {
                scaleMd = 1f
            }

            //2. 重新计算坐标
            val viewW = getViewWidt()
            val viewH = getViewHeight()
            val startPointY = displayH / 2.0
            // If offsetX is zero or less, the flight starts just off the left edge, one text width
            // before x 0.
            var fireStartPoinaX = if (offsetX <= 0) (-viewW).toDouble() else offsetX.toDouble()
            // X moves linearly toward the horizontal centre. With displayW 1000, offsetX 200 and
            // halfway progress, it is 200 - (200 - 500) / 100 * 50 = 350, and it ends at 500.
            val newPointX =
                fireStartPoinaX - (fireStartPoinaX - displayW / 2.0) / (eProgress - sProgress) * (progress - sProgress)
            // Y starts offsetY below the vertical centre and rises linearly to one text height
            // above the centre at eProgress.
            val fireStartPointY = (offsetY + startPointY).toInt()
            val newPointY =
                fireStartPointY - (progress - sProgress) * ((fireStartPointY - (startPointY - viewH)) / (eProgress - sProgress))

            this.scaleX = scaleMd
            this.scaleY = scaleMd

            // The position is shifted left and down by half of the width and height lost to
            // scaling.
            this.x = (newPointX - (viewW - scaleMd * viewW) / 2).toFloat()
            this.y = (newPointY + (viewH - viewH * scaleMd) / 2).toFloat()
        }
    }


    /**
     * @return view 宽
     */
    fun getViewWidt(): Int {
        val paint = Paint()
        paint.textSize = textSize
        val bounds = Rect()
        val string = text.toString()
        paint.getTextBounds(string, 0, string.length, bounds)
        return bounds.width()
    }

    fun getViewHeight(): Int {
        val paint = Paint()
        paint.textSize = textSize
        val bounds = Rect()
        val string = text.toString()
        paint.getTextBounds(string, 0, string.length, bounds)
        return bounds.height()
    }
}
