/*
 * Extends the line attributes with a substring to make clickable, its colour and its click
 * callback.
 */
package realtek.smart.welmerex.com.widget.widget

import androidx.annotation.ColorRes

import realtek.smart.welmerex.com.widget.R

open class MFCommonConfirmSpanAttributeSet(

    var span: String = "",

    @ColorRes
    var spanColor: Int = R.color.app_txt_color_FF_FF4700,

    var spanClick: () -> Unit = {}
) : MFCommonConfirmAttributeSet()
