/*
 * Extends the text attribute set with a required background resource id.
 */
package realtek.smart.welmerex.com.widget.widget

open class MFCommonCenterActionRoundAttributeSet2(
    var backgroundRes: Int
) : MFCommonCenterActionTxtAttributeSet2()
