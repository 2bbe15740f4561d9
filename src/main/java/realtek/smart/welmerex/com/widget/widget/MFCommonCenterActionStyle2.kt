/*
 * Lists five styles for MFCommonCenterAction2, adding V_JSON and V_ROUND; V_IMG is its default.
 */
package realtek.smart.welmerex.com.widget.widget

enum class MFCommonCenterActionStyle2 {
    V_IMG,
    V_GIF,
    V_JSON,
    V_TXT,
    V_ROUND
}
