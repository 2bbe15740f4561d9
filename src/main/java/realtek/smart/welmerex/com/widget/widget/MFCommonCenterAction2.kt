/*
 * Pairs optional attributes and a V_IMG-default style with a no-op click callback.
 */
package realtek.smart.welmerex.com.widget.widget

import android.view.View

class MFCommonCenterAction2(
    var attrs: MFCommonCenterActionAttributeSet2? = null,
    var style: MFCommonCenterActionStyle2 = MFCommonCenterActionStyle2.V_IMG,
    var click: () -> Unit = {}
) {
    // Starts null until a caller assigns it.
    var widget: View? = null
}
