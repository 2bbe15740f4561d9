/*
 * Draws a frame: a faint translucent band across the top and bottom of the view, and a one-pixel
 * white outline around the area between them. The band heights come from dimension resources.
 * getBorderHeight exposes the height left for the outlined area, so callers can size content to
 * it.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import realtek.smart.welmerex.com.core.util.WidgetSizeUtils;
import realtek.smart.welmerex.com.widget.R;

/**
 * 边框
 */
public class BorderView extends View {
    /**
     * Fixed outline colour; nothing in the class changes it.
     */
    private int mBorderColor = Color.parseColor("#ffffff");
    private Paint mPaint;
    private int mWidth;
    private int mBorderWidth = 1;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        //画阴影
        mPaint.setColor(Color.parseColor("#11000000"));
        mPaint.setStyle(Paint.Style.FILL);
        // The top band spans from y 0 to getTopHeight; the bottom band fills the last
        // getBottomHeight pixels of the view.
        canvas.drawRect(0, 0, mWidth, getTopHeight(), mPaint);
        canvas.drawRect(0, getHeight() - getBottomHeight(), getWidth(), getHeight(), mPaint);
        //画边框
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, getTopHeight(), getWidth(), getHeight() - getBottomHeight(), mPaint);
    }

    public int getTopHeight() {
        return WidgetSizeUtils.dimen2px(R.dimen.len_70);
    }

    public int getBottomHeight() {
        return WidgetSizeUtils.dimen2px(R.dimen.len_130);
    }

    /**
     * Example: a 500 px tall view whose bands resolve to 70 and 130 px leaves 300 px. A view
     * shorter than both bands together gives a negative result.
     */
    public int getBorderHeight() {
        return getHeight() - getTopHeight() - getBottomHeight();
    }
}
