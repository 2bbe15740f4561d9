/*
 * Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary), which cannot be had here. A
 * plain FrameLayout that keeps whether a left swipe is allowed; it draws no swipe menu (the app's
 * row keeps its delete button as a sibling view).
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasySwipeMenuLayout extends FrameLayout {

    private boolean mCanLeftSwipe = true;

    public EasySwipeMenuLayout(Context context) {
        super(context);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
    }

    public boolean isCanLeftSwipe() {
        return mCanLeftSwipe;
    }
}
