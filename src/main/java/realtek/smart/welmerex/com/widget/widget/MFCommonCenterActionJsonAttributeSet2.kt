/*
 * Describes an action by asset name, repeat count, last frame and scale type; only assetName has
 * no default, and the layout fields start at the parent defaults.
 */
package realtek.smart.welmerex.com.widget.widget

import android.widget.ImageView.ScaleType

open class MFCommonCenterActionJsonAttributeSet2(
    var assetName: String,
    var repeatCount: Int = -1,
    var lastFrame: Int = 0,
    var scaleType: ScaleType = ScaleType.FIT_CENTER
) : MFCommonCenterActionAttributeSet2()
