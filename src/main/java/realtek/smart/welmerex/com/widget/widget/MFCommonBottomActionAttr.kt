/*
 * Holds the layout and text settings as Android resource IDs (four margins, font size, font color,
 * line spacing) plus a bold-text flag, each with a default.
 */
package realtek.smart.welmerex.com.widget.widget

import realtek.smart.welmerex.com.widget.R

/**
 * Each Int field holds a resource ID, not a resolved pixel size or color.
 */
@Suppress("unused")
data class MFCommonBottomActionAttr(
    val lMarginRes: Int = R.dimen.len_18,
    val tMarginRes: Int = R.dimen.len_20,
    val rMarginRes: Int = R.dimen.len_18,
    val bMarginRes: Int = R.dimen.len_40,
    val fontSizeRes: Int = R.dimen.font_14,
    val fontColorRes: Int = R.color.app_color_60_FFFFFF,
    val lineSpaceRes: Int = R.dimen.len_4,
    val isFakeBoldText: Boolean = false
)
