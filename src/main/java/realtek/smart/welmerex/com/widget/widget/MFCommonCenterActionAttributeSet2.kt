/*
 * Mutable counterpart of the layout attributes: size defaults to wrap content, margins hold
 * dimension resource ids, and gravity defaults to center.
 */
package realtek.smart.welmerex.com.widget.widget

import android.view.Gravity
import android.view.ViewGroup

import realtek.smart.welmerex.com.widget.R

/**
 * Open and fully defaulted, so the image and JSON subclasses can call it with no arguments.
 */
open class MFCommonCenterActionAttributeSet2(
    var w: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var h: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var lMarginRes: Int = R.dimen.len_0,
    var tMarginRes: Int = R.dimen.len_0,
    var rMarginRes: Int = R.dimen.len_0,
    var bMarginRes: Int = R.dimen.len_0,
    var layoutGravity: Int = Gravity.CENTER
)
