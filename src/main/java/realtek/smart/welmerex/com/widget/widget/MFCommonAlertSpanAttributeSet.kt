/*
 * Extends the alert attribute set with a substring to color and make clickable, plus its tap
 * callback.
 */
package realtek.smart.welmerex.com.widget.widget

import realtek.smart.welmerex.com.widget.R

class MFCommonAlertSpanAttributeSet(
    var span: String = "",
    var spanColor: Int = R.color.app_txt_color_FF_FF4700,
    var spanClick: () -> Unit = {}
) : MFCommonAlertAttributeSet()
