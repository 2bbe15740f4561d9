/*
 * Fixed layout description: width and height default to wrap content, the four margins hold
 * dimension resource ids defaulting to R.dimen.len_0, and gravity defaults to center.
 */
package realtek.smart.welmerex.com.widget.widget

import android.view.Gravity
import android.view.ViewGroup

import realtek.smart.welmerex.com.widget.R

/**
 * Open so that the image attributes below can extend it.
 */
open class MFCommonCenterActionAttr @JvmOverloads constructor(
    val w: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val h: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val lMarginRes: Int = R.dimen.len_0,
    val tMarginRes: Int = R.dimen.len_0,
    val rMarginRes: Int = R.dimen.len_0,
    val bMarginRes: Int = R.dimen.len_0,
    val layoutGravity: Int = Gravity.CENTER
)
