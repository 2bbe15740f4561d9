/*
 * Extends the base action with an optional attr and passes title, style and click straight to the
 * parent constructor.
 */
package realtek.smart.welmerex.com.widget.widget

class MFCommonBottomAction2(
    var attr: MFCommonBottomActionAttr? = null,
    title: String = "",
    style: MFCommonBottomActionStyle = MFCommonBottomActionStyle.OnlyTitle,
    click: () -> Unit = {}
): MFCommonBottomAction(title = title, style = style, click = click)
