/*
 * Bundles optional layout attributes, a style defaulting to V_IMG and a click callback that does
 * nothing by default.
 */
package realtek.smart.welmerex.com.widget.widget

class MFCommonCenterAction @JvmOverloads constructor(
    var attr: MFCommonCenterActionAttr? = null,
    var style: MFCommonCenterActionStyle = MFCommonCenterActionStyle.V_IMG,
    var click: () -> Unit = {}
)
