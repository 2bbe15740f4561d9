/*
 * Image view whose checked state is the level of its switch_view_bg drawable: level 1 means
 * checked, level 0 unchecked.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import realtek.smart.welmerex.com.widget.R;

public class SwitchView extends AppCompatImageView
{
    public SwitchView(Context context)
    {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setImageResource(R.drawable.switch_view_bg);
    }

    public void setChecked(boolean checked)
    {
        if (getDrawable() != null)
        {
            getDrawable().setLevel(checked ? 1 : 0);
        }
    }

    public boolean isChecked()
    {
        // With no drawable, setChecked does nothing and this reports false.
        return getDrawable() != null && getDrawable().getLevel() == 1;
    }
}
