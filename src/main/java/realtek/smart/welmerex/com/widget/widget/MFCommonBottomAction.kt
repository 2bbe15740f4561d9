/*
 * Holds a bottom action's title, display style and click callback, all mutable.
 */
package realtek.smart.welmerex.com.widget.widget

open class MFCommonBottomAction(
    var title: String = "",
    var style: MFCommonBottomActionStyle = MFCommonBottomActionStyle.OnlyTitle,
    var click: () -> Unit = {}
)
