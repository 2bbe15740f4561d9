/*
 * Adds to the text attributes a mutable list of clickable spans, empty by default.
 */
package realtek.smart.welmerex.com.widget.widget

open class MFCommonCenterActionTxtSpanAttributeSet2(
    var spans: MutableList<MFCommonCenterActionTxtSpan2> = mutableListOf()
) : MFCommonCenterActionTxtAttributeSet2() {
}
