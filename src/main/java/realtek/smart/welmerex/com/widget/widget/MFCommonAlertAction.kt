/*
 * Pairs a title and click callback with optional styling attributes.
 */
package realtek.smart.welmerex.com.widget.widget

class MFCommonAlertAction(
    var attrs: MFCommonAlertAttributeSet? = null,
    var title: String = "",
    var click: () -> Unit = {}
)
