/*
 * Lists the selectable typefaces, each carrying a fixed integer code from 0 to 2.
 */
package realtek.smart.welmerex.com.widget.widget

enum class MFCommonCenterActionTypeface(val value: Int) {
    default(0),
    alibabapuhuitiheavy(1),
    dinBold(2)
}
