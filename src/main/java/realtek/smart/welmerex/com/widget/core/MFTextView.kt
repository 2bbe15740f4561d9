/*
 * A text view that reads a font index and a padding flag from its XML attributes and applies the
 * matching typeface from TypefaceManager. When padding is turned off, it measures and draws its
 * text from the tight glyph bounds instead of the normal TextView layout. calculateTextParams
 * fills the shared bounds Rect, which onMeasure then uses for the view's size and onDraw for
 * placing the text. With padding on, both methods defer to the superclass.
 */
package realtek.smart.welmerex.com.widget.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import realtek.smart.welmerex.com.widget.R
import realtek.smart.welmerex.com.widget.font.TypefaceManager

class MFTextView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(ctx, attrs, defStyleAttr) {

    private var includePadding = true

    private val paint = Paint()
    private val bounds = Rect()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MFTextView).apply {
            try {
                val fontType = getInt(R.styleable.MFTextView_mf_font, 0)
                includePadding = getBoolean(R.styleable.MFTextView_mf_padding, true)
                // The typeface is not applied in the layout editor preview, so TypefaceManager is
                // never touched there.
                if (!isInEditMode) {
                    typeface = TypefaceManager.getTypeface(fontType)
                }
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!includePadding) {
            calculateTextParams()
            // The size ignores both measure specs. The height runs from the glyph top, which is
            // negative above the baseline, to the bottom: top -20 and bottom 5 give 25.
            setMeasuredDimension(
                bounds.right - bounds.left,
                -bounds.top + bounds.bottom
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (!includePadding) {
            val text = calculateTextParams()
            val left = bounds.left.toFloat()
            val bottom = bounds.bottom
            // After the offset, bounds.bottom equals the glyph height. With top -20 and bottom 5
            // the baseline lands at 25 - 5 = 20, so the glyph tops touch y = 0, and -left moves
            // the leftmost ink to x = 0.
            bounds.offset(-bounds.left, -bounds.top)
            paint.isAntiAlias = true
            paint.color = currentTextColor
            canvas?.drawText(text, -left, (bounds.bottom - bottom).toFloat(), paint)
        } else {
            super.onDraw(canvas)
        }
    }

    fun setMFText(text: CharSequence?) {
        // A new layout is needed because, without padding, the measured size depends on the text's
        // bounds.
        setText(text)
        requestLayout()
    }

    fun setTypeface(type: Int) {
        typeface = TypefaceManager.getTypeface(type)
    }

    fun setIncludePadding(include: Boolean) {
        this.includePadding = include
    }

    private fun calculateTextParams(): String {
        val text = text.toString()
        val textLength = text.length
        paint.textSize = textSize
        paint.typeface = typeface
        paint.getTextBounds(text, 0, textLength, bounds)
        // An empty string is forced to zero width.
        if (textLength == 0) {
            bounds.right = bounds.left
        }
        return text
    }
}
