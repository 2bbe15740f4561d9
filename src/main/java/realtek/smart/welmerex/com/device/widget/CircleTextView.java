/*
 * Draws a filled circle in bgColor with a white percent number and a smaller "%" unit side by side
 * across its centre. Nothing is drawn while bgColor is 0. The setters only store values, and
 * onDraw reads them on the next pass. An inexact measure spec falls back to the current activity's
 * screen size. getPercentWidthWith gives the width a given number and its unit would take up.
 */
package realtek.smart.welmerex.com.device.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import realtek.smart.welmerex.com.core.base.BaseApplication;
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils;
import realtek.smart.welmerex.com.device.R;

public class CircleTextView extends View {

    /**
     * GAP is the space between the number and the unit. MARGIN is used only in
     * getPercentWidthWith.
     */
    private final int GAP = WidgetSizeUtils.dimen2px(getContext(), R.dimen.len_4);
    private final int MARGIN = WidgetSizeUtils.dimen2px(getContext(), R.dimen.len_16);

    //宽
    private int mWidgetW;
    //高
    private int mWidgetH;

    //外圆背景
    private int bgColor = 0;
    private final Paint bgPaint = new Paint();

    //中心
    private final PointF center = new PointF();

    //占比的值的文本
    private String percentTxt = "0";
    //占比的值的文本画笔
    private final Paint percentTxtPaint = new Paint();
    //占比的值的文本的绘制位置
    private final PointF percentTxtPoint = new PointF();

    //占比的值的单位的文本
    private final String percentUnitTxt = "%";
    //占比的值的单位的文本画笔
    private final Paint percentUnitTxtPaint = new Paint();
    //占比的值的单位的文本的绘制位置
    private final PointF percentUnitTxtPoint = new PointF();


    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bgPaint.setAntiAlias(true);

        percentTxtPaint.setColor(Color.WHITE);
        percentTxtPaint.setTextSize(WidgetSizeUtils.sp2px(context, 70f));
        percentTxtPaint.setTextAlign(Paint.Align.CENTER);

        percentUnitTxtPaint.setColor(Color.WHITE);
        percentUnitTxtPaint.setTextSize(WidgetSizeUtils.sp2px(context, 35f));
        percentUnitTxtPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both helpers are evaluated first and set mWidgetW and mWidgetH, so the centre below can
        // use them.
        setMeasuredDimension(measuredW(widthMeasureSpec)
                , measuredH(heightMeasureSpec));

        center.x = mWidgetW / 2f;
        center.y = mWidgetH / 2f;
    }

    /**
     * 测量宽度
     */
    private int measuredW(int measureSpec) {
        int size = View.MeasureSpec.getSize(measureSpec);
        if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.EXACTLY) {
            mWidgetW = size;
        } else {
            // With AT_MOST or UNSPECIFIED the offered size is ignored and the full screen width
            // (index 0) is used.
            mWidgetW = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0];
        }
        return mWidgetW;
    }

    /**
     * 测量高度
     */
    private int measuredH(int measureSpec) {
        int size = View.MeasureSpec.getSize(measureSpec);
        if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.EXACTLY) {
            mWidgetH = size;
        } else {
            mWidgetH = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[1];
        }
        return mWidgetH;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A colour of 0 skips the circle and both texts.
        if (bgColor != 0) {
            bgPaint.setColor(bgColor);

            // The centre is taken again from the laid-out size, which may differ from the measured
            // one.
            center.x = getWidth() / 2f;
            center.y = getHeight() / 2f;
            // The radius is half the width, so the circle reaches the left and right edges.
            canvas.drawCircle(center.x, center.y, getWidth() / 2f, bgPaint);

            getPercentValueDrawPosition();
            getPercentUnitDrawPosition();
            canvas.drawText(percentTxt, percentTxtPoint.x, percentTxtPoint.y, percentTxtPaint);
            canvas.drawText(percentUnitTxt, percentUnitTxtPoint.x, percentUnitTxtPoint.y, percentUnitTxtPaint);
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setPercentTxt(String percentTxt) {
        this.percentTxt = percentTxt;
    }

    public void setTypeface(Typeface typeface) {
        percentTxtPaint.setTypeface(typeface);
        percentUnitTxtPaint.setTypeface(typeface);
    }

    /**
     * 测量占比数值的绘制位置
     */
    private void getPercentValueDrawPosition() {
        Rect percentValueTxtRect = getTxtRect(percentTxt, percentTxtPaint);
        Rect percentUnitTxtRect = getTxtRect(percentUnitTxt, percentUnitTxtPaint);
        int maxHeight = Math.max(percentValueTxtRect.height(), percentUnitTxtRect.height());

        // With CENTER alignment x is the text's midpoint. For example, with centre 200, a unit
        // width of 20, a value width of 80 and GAP 4, the number is centred at 188 and its right
        // edge falls at 228.
        percentTxtPoint.x = center.x - percentUnitTxtRect.width() / 2f - GAP / 2f;
        // The y value is the baseline. Lowering it by half the taller glyph height roughly centres
        // the text vertically. The unit uses the same baseline, so both sit on one line.
        percentTxtPoint.y = center.y + maxHeight / 2f;
    }

    /**
     * 测量占比数值的单位的绘制位置
     */
    private void getPercentUnitDrawPosition() {
        Rect percentValueTxtRect = getTxtRect(percentTxt, percentTxtPaint);
        Rect percentUnitTxtRect = getTxtRect(percentUnitTxt, percentUnitTxtPaint);
        int maxHeight = Math.max(percentValueTxtRect.height(), percentUnitTxtRect.height());

        // Continuing the example, the unit is centred at 200 + 40 + 2 = 242, so its left edge is
        // at 232, leaving exactly GAP between the two texts.
        percentUnitTxtPoint.x = center.x + percentValueTxtRect.width() / 2f + GAP / 2f;
        percentUnitTxtPoint.y = center.y + maxHeight / 2f;
    }

    /**
     * getTextBounds returns the tight pixel box of the glyphs, not their advance width.
     */
    private Rect getTxtRect(String txt, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), rect);
        return rect;
    }


    /**
     * 测量占比
     *
     * @param percent 占比
     * @return 宽度
     */
    public float getPercentWidthWith(int percent) {
        // The result sums a margin on each side, the advance widths from measureText, and the gap.
        // For example, 50 is measured as the string "50".
        return MARGIN +
                percentTxtPaint.measureText(String.valueOf(percent)) + GAP +
                percentUnitTxtPaint.measureText(percentUnitTxt) +
                MARGIN
                ;
    }
}
