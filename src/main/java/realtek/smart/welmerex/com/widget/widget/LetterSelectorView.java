/*
 * Draws the letters A to Z as a vertical strip and reports a letter to a listener when a touch
 * lifts. The touch-down position picks the letter and the lift confirms it. The listener fires
 * only when the confirmed letter differs from the previous one.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import realtek.smart.welmerex.com.widget.R;

public class LetterSelectorView extends View {
    /**
     * The strip height is split evenly across these 26 entries, both for drawing and for hit
     * testing.
     */
    public static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint = new Paint();
    /**
     * Index picked on touch-down; -1 means none.
     */
    private int curChooseLetterPosition = -1;
    /**
     * 最后点击的字母位置
     */
    private int lastChooseLetterPosition = -1;
    private OnLetterChangedListener mOnLetterChangedListener;

    public LetterSelectorView(Context context) {
        this(context, null);
    }

    public LetterSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        // Example: a 520 px tall view gives 20 px rows and 10 px text, with baselines at 20, 40
        // and so on up to 520 for Z.
        float singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(R.color.app_txt_color_FF_FFFFFF));
            paint.setAntiAlias(true);
            paint.setTextSize(singleHeight / 2);
            //计算字符的位置
            float startX = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float startY = i * singleHeight + singleHeight;
            canvas.drawText(LETTERS[i], startX, startY, paint);
            // reset clears the paint on each pass, which is why colour, anti-aliasing and size are
            // set again inside the loop.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //触摸到了字母
                curChooseLetterPosition = (int) (event.getY() / getHeight() * LETTERS.length);
                break;
            case MotionEvent.ACTION_UP:
                if (curChooseLetterPosition != lastChooseLetterPosition) {//如果这次和上次的地方不一样
                    // Out-of-range indices, including -1, fire nothing but are still stored as the
                    // last position below.
                    if (curChooseLetterPosition >= 0 && curChooseLetterPosition < LETTERS.length) {
                        if (null != mOnLetterChangedListener) {
                            mOnLetterChangedListener.onLetterChanged(LETTERS[curChooseLetterPosition]);
                        }
                    }
                }
                lastChooseLetterPosition = curChooseLetterPosition;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                curChooseLetterPosition = -1;
                break;
        }
        // Returning true claims the gesture, so its later events, including the lift, are
        // delivered here.
        return true;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        mOnLetterChangedListener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {

        void onLetterChanged(String letter);
    }
}
