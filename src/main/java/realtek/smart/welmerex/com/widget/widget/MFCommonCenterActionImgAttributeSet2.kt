/*
 * Adds an image id and a scale type; the layout fields start at the parent defaults and can be
 * changed through the inherited vars.
 */
package realtek.smart.welmerex.com.widget.widget

import android.widget.ImageView.ScaleType

open class MFCommonCenterActionImgAttributeSet2(
    var imgRes: Int = 0,
    var scaleType: ScaleType = ScaleType.FIT_CENTER
) : MFCommonCenterActionAttributeSet2()
