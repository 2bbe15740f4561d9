/*
 * An image view used as a checkbox, whose checked state is the level of the drawable set in init:
 * 1 means checked and 0 unchecked.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import realtek.smart.welmerex.com.widget.R

class MFCommonCheckView @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(ctx, attrs, defStyle) {

    init {
        setImageResource(R.drawable.mf_common_check_view_bg)
    }

    /**
     * 选中状态
     */
    fun setChecked(checked: Boolean) {
        // With no drawable this does nothing, and isChecked then returns false.
        drawable?.level = if (checked) 1 else 0
    }

    /**
     * 是否选中了
     */
    fun isChecked(): Boolean {
        return drawable?.level == 1
    }
}
