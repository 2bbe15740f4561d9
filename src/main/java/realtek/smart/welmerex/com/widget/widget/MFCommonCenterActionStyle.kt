/*
 * Lists three styles an MFCommonCenterAction can carry; V_IMG is its default.
 */
package realtek.smart.welmerex.com.widget.widget

enum class MFCommonCenterActionStyle {
    V_IMG,
    V_GIF,
    V_TXT
}
