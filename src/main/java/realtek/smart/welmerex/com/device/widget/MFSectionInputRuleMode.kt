/*
 * Four modes for rule-breaking input: show error tips, or undo replacements.
 */
package realtek.smart.welmerex.com.device.widget

enum class MFSectionInputRuleMode {

    /** 同时显示对当前和其他项的错误提示 */
    TIPS_ALL,
    /** 仅显示对当前项的错误提示 */
    TIPS_SINGLE,
    /** 在出现错误时撤销所有替换，输入框恢复到改变之前的状态 */
    DISABLE_ALL,
    /** 在出现错误时撤销当前替换 */
    DISABLE_SINGLE
}
