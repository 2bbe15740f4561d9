/*
 * Uses the same codes as MFCommonCenterActionTypeface, with the first constant named default_.
 */
package realtek.smart.welmerex.com.widget.widget

enum class MFCommonCenterActionTypeface2(val value: Int) {
    default_(0),
    alibabapuhuitiheavy(1),
    dinBold(2)
}
