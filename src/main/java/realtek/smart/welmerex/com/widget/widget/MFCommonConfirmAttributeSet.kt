/*
 * Holds Android resource ids, not pixel values, for one message line's margins, text size, colour,
 * line spacing and boldness.
 */
package realtek.smart.welmerex.com.widget.widget

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

import realtek.smart.welmerex.com.widget.R

/**
 * This class is open so the span variant can extend it, and the dialog reads these fields only
 * when an action's attrs is non-null.
 */
open class MFCommonConfirmAttributeSet(
    @DimenRes
    var lMarginRes: Int = R.dimen.len_18,

    @DimenRes
    var tMarginRes: Int = R.dimen.len_20,

    @DimenRes
    var rMarginRes: Int = R.dimen.len_18,

    @DimenRes
    var bMarginRes: Int = R.dimen.len_40,

    @DimenRes
    var fontSizeRes: Int = R.dimen.font_14,

    @ColorRes
    var fontColorRes: Int = R.color.app_txt_color_60_FFFFFF,

    @DimenRes
    var lineSpaceRes: Int = R.dimen.len_4,

    var isBold: Boolean = false
)
