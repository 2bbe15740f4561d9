/*
 * Holds a confirm action's label, optional attribute set and click callback, which is a no-op by
 * default.
 */
package realtek.smart.welmerex.com.widget.widget

class MFCommonConfirmAction(
    var attrs: MFCommonConfirmAttributeSet? = null,
    var title: String = "",
    var click: () -> Unit = {})
