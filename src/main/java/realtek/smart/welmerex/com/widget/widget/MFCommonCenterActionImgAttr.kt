/*
 * Adds an image resource id and scale type to the layout attributes, passing the other parameters
 * unchanged to the parent constructor so that their defaults match it.
 */
package realtek.smart.welmerex.com.widget.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView.ScaleType

import realtek.smart.welmerex.com.widget.R

class MFCommonCenterActionImgAttr @JvmOverloads constructor(
    val imgRes: Int = 0,
    val scaleType: ScaleType = ScaleType.FIT_CENTER,
    w: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    h: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    lMarginRes: Int = R.dimen.len_0,
    tMarginRes: Int = R.dimen.len_0,
    rMarginRes: Int = R.dimen.len_0,
    bMarginRes: Int = R.dimen.len_0,
    layoutGravity: Int = Gravity.CENTER
) : MFCommonCenterActionAttr(w, h, lMarginRes, tMarginRes, rMarginRes, bMarginRes, layoutGravity)
