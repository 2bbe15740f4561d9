/*
 * Pairs a substring with its highlight colour resource and a click handler that does nothing by
 * default.
 */
package realtek.smart.welmerex.com.widget.widget

import androidx.annotation.ColorRes

import realtek.smart.welmerex.com.widget.R

data class MFCommonCenterActionTxtSpan2(
    var span: String = "",
    @ColorRes
    var spanColor: Int = R.color.app_txt_color_FF_FF4700,
    var spanClick: () -> Unit = {})
