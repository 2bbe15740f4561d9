/*
 * Draws a vertical wheel of strings. The centered row is the largest and most opaque, and the
 * other rows shrink and fade along a parabola of their distance from the center. Touch moves add
 * to mMoveLen, which shifts every row. Once it passes half a row spacing, the selection steps by
 * one and mMoveLen is rebased by one spacing. In loop mode the step rotates mDataList; otherwise
 * it changes mCurrentSelected. On release a Timer task posts ticks every 10 ms to updateHandler,
 * which walks mMoveLen back to 0 and then reports the centered string to the listener. The timer
 * is dropped on detach and rebuilt on attach, and an optional ScrollView parent is kept from
 * intercepting during a drag.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import realtek.smart.welmerex.com.core.util.DLog;
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils;

/**
 * 自定义滚动PickerView(类似IOS时间picker)，1.基本功能无限循环，2.回调监听已选项，3.可设置初始值，4.支持字体颜色设置
 */
public class PickerView extends View
{
    /**
     * 文本集合
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * 是否可以循环滚动 true:可以，false不可以
     */
    private boolean mCanLoopScroll = true;
    /**
     * 当前选中的位置
     */
    private int mCurrentSelected;
    /**
     * 被选取文字画笔
     */
    private Paint mHighlightPaint;
    /**
     * 除了选中文字以外的其他文字颜色和画笔
     */
    private Paint mOtherPaint;
    /**
     * view宽高
     */
    private int mViewHeight, mViewWidth;
    /**
     * 最大文字大小
     */
    private float mMaxTextSize;
    /**
     * 最小文字大小
     */
    private float mMinTextSize;
    /**
     * 最大透明度
     */
    private float mMaxTextAlpha = 255;
    /**
     * 最小透明度
     */
    private float mMinTextAlpha = 120;
    /**
     * 触摸Y点
     */
    private float mLastDownY;
    /**
     * 计时器
     */
    private Timer mTimer;
    /**
     * The running snap task, or null when no snap is in progress; doDown, doUp, the handler's
     * finish step and detach all cancel it and set it to null, so doUp never leaves two tasks
     * ticking.
     */
    private PickerViewTimerTask mTask;
    /**
     * 是否已完成测量
     */
    private boolean isInit = false;
    /**
     * 移动长度
     */
    private float mMoveLen = 0;
    /**
     * 默认移动速度
     */
    private float mSpeed = 10;
    /**
     * 默认item间隔
     */
    private float mMarginAlpha = 2;
    /**
     * 选中监听接口变量
     */
    private OnSelectListener mSelectListener;
    /**
     * 设置滚动父view
     */
    private ScrollView mScrollView;
    /**
     * 是否可以滚动
     */
    private boolean mCanScroll = true;

    public PickerView(Context context)
    {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Selected text is 22sp and far rows 15sp; mMinTextSize also sets the row spacing, since
        // rows are mMarginAlpha * mMinTextSize apart (2 × 15sp).
        mMaxTextSize = WidgetSizeUtils.sp2px(context, 22f);
        mMinTextSize = WidgetSizeUtils.sp2px(context, 15f);

        // doUp schedules on this Timer; onDetachedFromWindow cancels and nulls it and
        // onAttachedToWindow builds a fresh one, since a cancelled java.util.Timer rejects new
        // tasks.
        mTimer = new Timer();

        // 被选取的文字画笔初始化
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        // Centered alignment lets drawData pass the view's horizontal midpoint as x; size and
        // alpha are reset on every draw, so only the color set here persists.
        mHighlightPaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setColor(Color.parseColor("#333333"));

        // 非选中文字画笔初始化
        mOtherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOtherPaint.setStyle(Paint.Style.FILL);
        mOtherPaint.setTextAlign(Paint.Align.CENTER);
        mOtherPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * 执行滚动
     */
    class PickerViewTimerTask extends TimerTask
    {
        Handler handler;

        PickerViewTimerTask(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public void run()
        {
            // Runs on the Timer's background thread, so it only posts a message; the change to
            // mMoveLen and the invalidate happen in handleMessage on the handler's thread.
            handler.sendMessage(handler.obtainMessage());
        }

    }

    /**
     * Handler
     */
    private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each tick moves mMoveLen 10 px (mSpeed) toward 0, e.g. 25 → 15 → 5; then 5 is under
            // 10, so it snaps to 0, the task is cancelled and the listener fires. A tick that
            // arrives after mTask was cleared only zeroes and redraws, without reporting again.
            if (Math.abs(mMoveLen) < mSpeed)
            {
                mMoveLen = 0;
                if (mTask != null)
                {
                    mTask.cancel();
                    mTask = null;
                    performSelect();
                }
            } else
            {
                // 这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上滚或下滚
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * mSpeed;
            }
            invalidate();
        }

    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // drawData centers on these values and scales text against a quarter of the height, so
        // nothing is drawn until a measure pass has set isInit.
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        isInit = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Skipping an empty list keeps drawData from reading mDataList.get(mCurrentSelected) out
        // of range.
        if (isInit && !mDataList.isEmpty())
        {
            // 绘制数字
            drawData(canvas);
        }

    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (mTimer == null)
        {
            mTimer = new Timer();
        }
        // Resume a snap that was interrupted by a detach.
        doUp();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling the task and timer stops background ticks, and clearing the handler queue
        // drops ticks already posted, so no snap step runs while detached; mMoveLen keeps its
        // value for the doUp call on reattach.
        if (mTask != null)
        {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        updateHandler.removeCallbacksAndMessages(null);
    }

    private void drawData(Canvas canvas)
    {
        // 先绘制选中的text再往上往下绘制其余的text
        float scale = parabola(mViewHeight / 4.0f, mMoveLen);
        // With height 400 the parabola reaches 0 at 100 px; an offset of 50 gives scale 0.75, so
        // size is min + 0.75·(max − min) and alpha is (int)(120 + 0.75·135) = 221.
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mHighlightPaint.setTextSize(size);
        mHighlightPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float x = (float) (mViewWidth / 2.0);
        // The selected row moves with the finger: its center is the view's midpoint plus the
        // current drag or snap offset.
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mHighlightPaint.getFontMetricsInt();
        // top is negative and bottom positive, so subtracting their average pushes the baseline
        // down by about half the glyph height.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mHighlightPaint);

        // 绘制上方text
        for (int i = 1; (mCurrentSelected - i) >= 0; i++)
        {
            // Every row above and below is drawn, not only the visible ones; a row farther than a
            // quarter of the height from center gets the minimum size and alpha.
            drawOtherText(canvas, i, -1);
        }
        // 绘制下方text
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++)
        {
            drawOtherText(canvas, i, 1);
        }
    }

    /**
     * @param canvas   画布
     * @param position 距离mCurrentSelected的差值
     * @param type     1表示下方，-1表示上方
     */
    private void drawOtherText(Canvas canvas, int position, int type)
    {
        // d is this row's distance from center: position row spacings, adjusted by the drag. With
        // spacing 90 and mMoveLen 30, the row below gets d = 120 and the row above d = 90 − 30 =
        // 60, drawn at center − 60, so both shift down 30 together with the selected row.
        float d = mMarginAlpha * mMinTextSize * position;
        d += type * mMoveLen;
        // d越大，越容易接近mMinTextSize
        DLog.d("CityCity", "drawOtherText() called with: d = [" + d + "], position = [" + position + "], type = [" + type + "], mMoveLen = [" + mMoveLen + "]");
        float scale = parabola(mViewHeight / 4.0f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mOtherPaint.setTextSize(size);
        mOtherPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        float y = (float) (mViewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = mOtherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        canvas.drawText(mDataList.get(mCurrentSelected + type * position), (float) (mViewWidth / 2.0), baseline,
                mOtherPaint);
    }

    /**
     * 抛物线
     *
     * @param zero 零点坐标
     * @param x    偏移量
     * @return 缩放比例，不小于0
     */
    private float parabola(float zero, float x)
    {
        // Returns 1 − (x/zero)², clamped at 0: scale 1 at the center and 0 at ±zero and beyond;
        // the sign of x does not matter.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Returning false without calling super means the view neither handles nor consumes any
        // touch while scrolling is turned off.
        if (!mCanScroll)
        {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Touch down asks the ScrollView parent not to intercept, stops any running snap
                // and records the start Y.
                handleEventConflict(true);
                doDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last processed Y, not the down point, because
                // mLastDownY is updated after every move.
                mMoveLen += (event.getY() - mLastDownY);
                // Dragging down past half a row spacing selects the previous item. Subtracting one
                // spacing keeps the picture continuous: with spacing 90, an offset of 50 becomes
                // −40, exactly where the previous row was drawn.
                if (mMoveLen > mMarginAlpha * mMinTextSize / 2)
                {
                    // 往下滑超过离开距离,第一个元素不能滑动
                    if (!mCanLoopScroll)
                    {
                        // At the first item in non-loop mode the step is refused: only the
                        // reference Y is updated and the view redrawn, and mMoveLen keeps the
                        // added offset.
                        if (mCurrentSelected == 0)
                        {
                            mLastDownY = event.getY();
                            invalidate();
                            return true;
                        } else
                        {
                            mCurrentSelected--;
                        }
                    }
                    moveTailToHead();
                    mMoveLen = mMoveLen - mMarginAlpha * mMinTextSize;
                } else if (mMoveLen < -mMarginAlpha * mMinTextSize / 2)
                {
                    // 往上滑超过离开距离，最后一个元素不能滑动
                    if (mCurrentSelected == (mDataList.size() - 1))
                    {
                        // This end check runs before the loop test, so reaching the last index
                        // blocks an upward step in loop mode too.
                        mLastDownY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!mCanLoopScroll)
                    {
                        mCurrentSelected++;
                    }
                    // In loop mode the first item rotates to the end, so the next item moves into
                    // the current index; adding one spacing rebases the offset as in the downward
                    // case.
                    moveHeadToTail();
                    mMoveLen = mMoveLen + mMarginAlpha * mMinTextSize;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release starts the snap back to center.
                doUp();
                handleEventConflict(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Cancel or outside only releases the parent; any remaining offset stays until the
                // next release or reattach.
                handleEventConflict(false);
                break;

        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    // 从头部数据移动到尾部
    private void moveHeadToTail()
    {
        if (mCanLoopScroll)
        {
            // Rotation keeps the list's size and cyclic order; mCurrentSelected is untouched, so
            // the item at that index changes.
            String head = mDataList.get(0);
            mDataList.remove(0);
            mDataList.add(head);
        }
    }

    // 从尾部数据,移动到头部
    private void moveTailToHead()
    {
        if (mCanLoopScroll)
        {
            // The mirror rotation: the last item becomes index 0 and every other item moves up one
            // index.
            String tail = mDataList.get(mDataList.size() - 1);
            mDataList.remove(mDataList.size() - 1);
            mDataList.add(0, tail);
        }
    }

    private void doDown(MotionEvent event)
    {
        // A new touch halts the snap midway; the partial mMoveLen stays and the drag continues
        // from it.
        if (mTask != null)
        {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    private void doUp()
    {
        // 抬起手后,mCurrentSelected的位置由当前位置move到中间选项
        if (Math.abs(mMoveLen) < 0.0001)
        {
            // Near-zero offsets count as already centered: no task starts and the listener is not
            // called.
            mMoveLen = 0;
            return;
        }
        if (mTask != null)
        {
            mTask.cancel();
            mTask = null;
        }
        mTask = new PickerViewTimerTask(updateHandler);
        // Zero delay, 10 ms period. mTimer must be non-null; while attached this holds, because
        // onAttachedToWindow recreates it before calling doUp.
        mTimer.schedule(mTask, 0, 10);
    }

    private void handleEventConflict(boolean isFirstDown)
    {
        if (mScrollView != null)
        {
            if (isFirstDown)
            {
                // requestDisallowInterceptTouchEvent stops the ScrollView from taking over the
                // vertical drag and is passed on to its own parents.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else
            {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private void performSelect()
    {
        if (mSelectListener != null)
        {
            // Reports the string at the current index, which after loop rotations is the one drawn
            // at center.
            mSelectListener.onSelect(this, mDataList.get(mCurrentSelected));
        }
    }

    /**
     * 选中回调
     */
    public void setOnSelectListener(OnSelectListener listener)
    {
        mSelectListener = listener;
    }

    public void setCanScroll(boolean canScroll)
    {
        mCanScroll = canScroll;
    }

    public void setCanLoopScroll(boolean mCanLoopScroll)
    {
        this.mCanLoopScroll = mCanLoopScroll;
    }

    public void setScrollView(ScrollView scrollView)
    {
        mScrollView = scrollView;
    }

    public void setData(List<String> datas)
    {
        // The caller's list is copied into mDataList, so later rotations reorder only this view's
        // list; the index becomes size/4, e.g. 12 items select index 3, with no rotation to the
        // middle.
        mDataList.clear();
        mDataList.addAll(datas);
        // 默认选中四分之一处的选项
        mCurrentSelected = (datas.size() / 4);
        invalidate();
    }

    public void setSelected(int selected)
    {
        // No range check: the index must be valid for the current list.
        mCurrentSelected = selected;
        // 将mCurrentSelect滚动到中间位置
        if (mCanLoopScroll)
        {
            // In loop mode the list is rotated until the chosen item sits at size/2, leaving rows
            // on both sides. With 10 items and index 8, distance = 5 − 8 = −3: three head-to-tail
            // moves bring the item to index 5.
            int distance = mDataList.size() / 2 - mCurrentSelected;
            if (distance < 0)
            {
                for (int i = 0; i < -distance; i++)
                {
                    moveHeadToTail();
                    mCurrentSelected--;
                }
            } else if (distance > 0)
            {
                for (int i = 0; i < distance; i++)
                {
                    moveTailToHead();
                    mCurrentSelected++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String selectedStr)
    {
        // Selects the first equal entry; if none matches, the selection is unchanged.
        for (int i = 0; i < mDataList.size(); i++)
        {
            if (mDataList.get(i).equals(selectedStr))
            {
                setSelected(i);
                break;
            }
        }
    }

    public String getSelected()
    {
        // Reads the live index, so during a drag or snap it may already be the next item before
        // the listener fires; the list must not be empty.
        return mDataList.get(mCurrentSelected);
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color)
    {
        // Any alpha in color is overridden on each draw by the distance-based alpha.
        mHighlightPaint.setColor(color);
        mOtherPaint.setColor(color);
    }

    public interface OnSelectListener
    {
        /**
         * Called from performSelect on the handler's thread once a snap finishes.
         */
        void onSelect(PickerView view, String selected);
    }
}
