/*
 * Describes one text element of a centered action, with its string, font size, colour, typeface
 * and line spacing given as resource ids, while the size, margin and gravity values pass unchanged
 * to MFCommonCenterActionAttr.
 */
package realtek.smart.welmerex.com.widget.widget

import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

import realtek.smart.welmerex.com.widget.R

/**
 * Width and height default to WRAP_CONTENT, every margin to the len_0 dimension and gravity to
 * CENTER, so a bare instance is a wrap-sized, centered text.
 */
class MFCommonCenterActionTxtAttr @JvmOverloads constructor(
    var title: String = "",
    @DimenRes
    val fontSizeRes: Int = R.dimen.font_14,
    @ColorRes
    val fontColorRes: Int = R.color.app_color_FF_FFFFFF,
    val typeface: MFCommonCenterActionTypeface = MFCommonCenterActionTypeface.alibabapuhuitiheavy,
    @DimenRes
    val lineSpaceRes: Int = R.dimen.len_4,
    w: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    h: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    lMarginRes: Int = R.dimen.len_0,
    tMarginRes: Int = R.dimen.len_0,
    rMarginRes: Int = R.dimen.len_0,
    bMarginRes: Int = R.dimen.len_0,
    layoutGravity: Int = Gravity.CENTER
) : MFCommonCenterActionAttr(
    w,
    h,
    lMarginRes,
    tMarginRes,
    rMarginRes,
    bMarginRes,
    layoutGravity
) {
}
