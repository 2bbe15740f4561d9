/*
 * Lists six style variants: plain text, bold centered title, title, square corners, rounded
 * corners and cancel.
 */
package realtek.smart.welmerex.com.widget.widget

@Suppress("unused")
enum class MFCommonBottomActionStyle {

    /**
     *  纯文本
     */
    OnlyTitle,

    /**
     *  居中-标题(粗体)
     */
    BoldCenterTitle,

    /**
     *  标题
     */
    Title,

    /**
     *  直角样式
     */
    Square,

    /**
     *  圆角样式
     */
    Round,

    /**
     *  Cancel样式
     */
    Cancel
}
