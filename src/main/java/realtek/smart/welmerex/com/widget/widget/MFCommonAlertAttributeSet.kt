/*
 * Holds resource ids for margins, font size, colour and line spacing, plus a bold flag, with
 * defaults.
 */
package realtek.smart.welmerex.com.widget.widget

import realtek.smart.welmerex.com.widget.R

/**
 * Fields store resource ids, not resolved pixel or colour values.
 */
open class MFCommonAlertAttributeSet(
    var lMarginRes:Int = R.dimen.len_18,
    var tMarginRes:Int =  R.dimen.len_20,
    var rMarginRes:Int =  R.dimen.len_18,
    var bMarginRes:Int =  R.dimen.len_40,
    var fontSizeRes: Int = R.dimen.font_14,
    var fontColorRes:Int =  R.color.app_color_60_FFFFFF,
    var lineSpaceRes: Int = R.dimen.len_4,
    var isBold:Boolean = false
)
