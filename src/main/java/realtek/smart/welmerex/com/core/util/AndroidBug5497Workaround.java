/*
 * Resizes an Activity's content frame so the soft keyboard does not cover it. The constructor
 * reads immersion and bar heights through BarUtils and registers a global layout listener on the
 * content FrameLayout. The new instance stays reachable only through that listener. On the first
 * layout the frame's height is saved as the baseline. After that, each layout compares the visible
 * window height with the root view's height, and either shrinks the frame to the visible area or
 * restores the baseline.
 */
package realtek.smart.welmerex.com.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * <pre>
 *
 * 说明：解决输入法挡住输入框的问题
 * </pre>
 */
public class AndroidBug5497Workaround {
    /**
     * Stays true until the first layout callback, which records the baseline height.
     */
    private boolean isInitializeOnlyOnce = true;
    private boolean isImmersion;
    private int mChildOfContentViewHeight;
    private int mStatusBarHeight;
    private int mNavigationBarHeight;
    /**
     * Starts at 0, so the first layout always takes the resize branch.
     */
    private int mDisplayHeightPrevious;
    private View mChildOfContentView;
    private ViewGroup.LayoutParams mChildOfContentViewLp;

    //To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private AndroidBug5497Workaround(Activity activity) {
        isImmersion = BarUtils.isImmersion(activity);
        mStatusBarHeight = BarUtils.getStatusBarHeight(activity);
        mNavigationBarHeight = BarUtils.getNavigationBarHeight(activity);

        mChildOfContentView = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isInitializeOnlyOnce)
                mChildOfContentViewHeight = mChildOfContentView.getHeight();
            isInitializeOnlyOnce = false;
            possiblyResizeChildOfContent();
        });
        // possiblyResizeChildOfContent writes these params, so they must be read before the first
        // layout pass fires the listener.
        mChildOfContentViewLp = mChildOfContentView.getLayoutParams();
    }

    /**
     * 软键盘弹出时调整内容布局的高度
     * 使用方法，在这之前，Activity 的 布局必须已经被设置，即在Activity#onCreate 中，调用完 setContentView方法之后
     *
     * @param activity
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeVisibleDisplayFrameHeight();
        //计算 真实的 View的高度--正常状态下为实际高度，软键盘弹起时为存有的高度
        computeRealViewHeight(usableHeightNow);
        if (usableHeightNow != mDisplayHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when it hides more than a quarter of the root. With
            // root 2000 and visible 1200, the difference is 800 > 500, so the frame becomes 1200
            // (plus the status bar height when immersive). With visible 1950, the difference is 50
            // and the baseline is restored.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mChildOfContentViewLp.height = usableHeightNow + (!isImmersion ? 0 : mStatusBarHeight);
                } else {
                    mChildOfContentViewLp.height = usableHeightNow;
                }
            } else {
                // keyboard probably just became hidden
                mChildOfContentViewLp.height = mChildOfContentViewHeight;
            }
            mChildOfContentView.requestLayout();
            mDisplayHeightPrevious = usableHeightNow;
        }
    }

    private int computeVisibleDisplayFrameHeight() {
        Rect r = new Rect();
        mChildOfContentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    // 计算 View的高度
    private void computeRealViewHeight(int usableHeightNow) {
        // A difference of exactly the status bar height rebases the baseline. With baseline 1920,
        // visible 1860 and bar 60, the baseline becomes 1860, or 1920 when immersive.
        int h = Math.abs(mChildOfContentViewHeight - usableHeightNow);
        if (h == mStatusBarHeight) {
            mChildOfContentViewHeight = usableHeightNow + (!isImmersion ? 0 : mStatusBarHeight);
        }
    }
}
