/*
 * An edit box that shows a clear icon on its right while it has focus and holds text, and erases
 * the text when that icon is tapped. It also opens or hides the soft keyboard as its window
 * appears or disappears. Focus changes and text changes both feed setClearIconVisible through
 * listeners that are this view itself. Replacing the focus listener from outside stops the icon
 * from updating on focus.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import realtek.smart.welmerex.com.core.util.KeyboardUtil;
import realtek.smart.welmerex.com.widget.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Last focus state, read by onTextChanged so that typing shows the icon only while the field
     * is focused.
     */
    private boolean hasFocus;
    private Drawable mClearDrawable;
    /**
     * When false, onWindowVisibilityChanged leaves the keyboard alone.
     */
    private boolean requestFocus = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Index 2 is the right-hand drawable; an icon set in XML takes precedence over the default
        // edit_clear.
        Drawable drawable = getCompoundDrawables()[2];
        this.mClearDrawable = drawable;
        if (drawable == null) {
            this.mClearDrawable = getResources().getDrawable(R.drawable.edit_clear);
        }
        // setCompoundDrawables draws nothing without bounds, so they are set once here from the
        // icon's intrinsic size.
        this.mClearDrawable.setBounds(0, 0, this.mClearDrawable.getIntrinsicWidth(), this.mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 1 is MotionEvent.ACTION_UP, so the text is cleared when the finger lifts.
        if (event.getAction() == 1) {
            float x = event.getX();
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                // The icon sits between the total right padding and the plain right padding. For
                // example, width 400 with total right padding 60 and right padding 10 gives a hit
                // range of x strictly between 340 and 390.
                boolean isInnerWidth = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        // The event still reaches the base class, so normal touch handling runs after the clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        try {
            if (hasFocus) {
                int length = getText().length();
                setClearIconVisible(length > 0);
                return;
            }
            setClearIconVisible(false);
        } catch (Exception e) {
        }
    }

    public void setClearIconVisible(boolean isVisible) {
        // Only the right slot is replaced; the left, top and bottom drawables are passed back
        // unchanged.
        Drawable clearDrawable = isVisible ? this.mClearDrawable : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], clearDrawable, compoundDrawables[3]);
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (this.hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (requestFocus) {
            if (visibility == View.VISIBLE) {
                // Posted to the view's message queue, so the keyboard request runs after this
                // visibility callback returns.
                post(() -> KeyboardUtil.showSoftInput(getContext(), this));
            } else if (getContext() instanceof FragmentActivity) {
                KeyboardUtil.hideSoftInput(getContext(), this);
                KeyboardUtil.hideSoftInput((FragmentActivity) getContext());
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
