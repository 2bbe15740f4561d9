/*
 * Holds text attributes as mutable var fields with resource-id defaults, built on
 * MFCommonCenterActionAttributeSet2's no-argument constructor, so layout values are set on the
 * instance afterwards.
 */
package realtek.smart.welmerex.com.widget.widget

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

import realtek.smart.welmerex.com.widget.R

open class MFCommonCenterActionTxtAttributeSet2(
    var title: String = "",
    @DimenRes
    var fontSizeRes: Int = R.dimen.font_14,
    @ColorRes
    var fontColorRes: Int = R.color.app_color_FF_FFFFFF,
    var typeface: MFCommonCenterActionTypeface2 = MFCommonCenterActionTypeface2.alibabapuhuitiheavy,
    @DimenRes
    var lineSpaceRes: Int = R.dimen.len_4,
) : MFCommonCenterActionAttributeSet2() {
}
