/*
 * Asks the user once to accept the user agreement and privacy policy, and reports the answer
 * through a Boolean callback. When the AppSp flag is already set, the callback fires at once with
 * true. Otherwise the code builds attribute sets for a title, three rule paragraphs, a paragraph
 * with two clickable links, a confirm button and a cancel text, and adds them as actions to a
 * non-cancelable centered dialog. Each button writes the result through AppViewModel before
 * calling agree, so the callback runs either immediately or only after a button press.
 */
package realtek.smart.welmerex.com.user.view

import androidx.fragment.app.FragmentActivity
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.repository.file.AppSp
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionRoundAttributeSet2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionStyle2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionTxtAttributeSet2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionTxtSpan2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionTxtSpanAttributeSet2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionTypeface2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterDialog2

object UserProtocol {

    fun checkUserProtocol(ctx: FragmentActivity, agree: (Boolean) -> Unit) {
        // A true flag calls agree(true) synchronously and builds no dialog; a false flag always
        // goes on to show the prompt.
        if (AppSp.userProtocolPrompt) {
            agree(true)
            return
        }

        // The title and the rules share left and right margins of len_16 and differ only in top
        // margin: len_24 above the title and the first rule, and len_8 between the later rules,
        // which keeps rules 2 to 4 close under rule 1.
        val title = MFCommonCenterActionTxtAttributeSet2(
            title = strRes(R.string.user_protocol_dlg_title),
            fontSizeRes = R.dimen.font_16,
            typeface = MFCommonCenterActionTypeface2.default_
        )
        title.lMarginRes = R.dimen.len_16
        title.rMarginRes = R.dimen.len_16
        title.tMarginRes = R.dimen.len_24

        val rule1 = MFCommonCenterActionTxtAttributeSet2(
            title = strRes(R.string.user_protocol_dlg_rule_1),
            fontSizeRes = R.dimen.font_12,
            typeface = MFCommonCenterActionTypeface2.default_
        )
        rule1.lMarginRes = R.dimen.len_16
        rule1.rMarginRes = R.dimen.len_16
        rule1.tMarginRes = R.dimen.len_24

        val rule2 = MFCommonCenterActionTxtAttributeSet2(
            title = strRes(R.string.user_protocol_dlg_rule_2),
            fontSizeRes = R.dimen.font_12,
            typeface = MFCommonCenterActionTypeface2.default_
        )
        rule2.lMarginRes = R.dimen.len_16
        rule2.rMarginRes = R.dimen.len_16
        rule2.tMarginRes = R.dimen.len_8

        val rule3 = MFCommonCenterActionTxtAttributeSet2(
            title = strRes(R.string.user_protocol_dlg_rule_3),
            fontSizeRes = R.dimen.font_12,
            typeface = MFCommonCenterActionTypeface2.default_
        )
        rule3.lMarginRes = R.dimen.len_16
        rule3.rMarginRes = R.dimen.len_16
        rule3.tMarginRes = R.dimen.len_8

        // Each span carries its own string and click handler; the first opens the user agreement
        // page and the second opens the privacy policy page.
        val txtSpans = arrayListOf<MFCommonCenterActionTxtSpan2>()
        txtSpans.add(
            MFCommonCenterActionTxtSpan2(
                span = strRes(R.string.user_protocol_user_agreement),
                spanClick = {
                    UserProtocolActivity.startUserAgreement(ctx())
                }
            )
        )
        txtSpans.add(
            MFCommonCenterActionTxtSpan2(
                span = strRes(R.string.user_protocol_privacy_policy),
                spanClick = {
                    UserProtocolActivity.startUserPrivacyPolicy(ctx())
                }
            )
        )
        // Unlike the other paragraphs, rule 4 is built from the span list and gets its text, font
        // and margins through setters afterwards, so its link strings travel with the rule 4 text.
        val rule4 = MFCommonCenterActionTxtSpanAttributeSet2(
            spans = txtSpans,
        )
        rule4.title = strRes(R.string.user_protocol_dlg_rule_4)
        rule4.fontSizeRes = R.dimen.font_12
        rule4.typeface = MFCommonCenterActionTypeface2.default_
        rule4.lMarginRes = R.dimen.len_16
        rule4.rMarginRes = R.dimen.len_16
        rule4.tMarginRes = R.dimen.len_8

        // The confirm button is the only V_ROUND action and takes its shape from a rounded
        // drawable; its height is given as a dimension resource.
        val sureBtn = MFCommonCenterActionRoundAttributeSet2(
            backgroundRes = R.drawable.shape_round_32_rectangle_ff4700,
        )
        sureBtn.title = strRes(R.string.user_protocol_dlg_sure_button)
        sureBtn.fontSizeRes = R.dimen.font_14
        sureBtn.typeface = MFCommonCenterActionTypeface2.default_
        sureBtn.w = -1
        sureBtn.h = R.dimen.len_44
        sureBtn.lMarginRes = R.dimen.len_16
        sureBtn.rMarginRes = R.dimen.len_16
        sureBtn.tMarginRes = R.dimen.len_24

        val cancelBtn = MFCommonCenterActionTxtAttributeSet2(
            title = strRes(R.string.user_protocol_dlg_cancel_button),
            fontSizeRes = R.dimen.font_12,
            typeface = MFCommonCenterActionTypeface2.default_
        )
        cancelBtn.lMarginRes = R.dimen.len_16
        cancelBtn.rMarginRes = R.dimen.len_16
        cancelBtn.tMarginRes = R.dimen.len_16
        // Only the cancel text has a bottom margin, and it is the last action added, so this
        // margin is the space below the final row.
        cancelBtn.bMarginRes = R.dimen.len_24

        // The action callbacks hold no dialog reference, so they never call finish() themselves
        val actionDlg: MFCommonCenterDialog2? = null
        val dlg = MFDialogUtils.showCommonCenterDialog2()
        // Cancel is turned off, so the intended way out is one of the two button actions below,
        // which are the only places that invoke agree.
        dlg.isCancelable = false
        dlg.containerBackground(R.drawable.shape_round_12_rectangle_alpha_60_47474d)
            .addAction(
                MFCommonCenterAction2(
                    attrs = title,
                    style = MFCommonCenterActionStyle2.V_TXT
                )
            )
            .addAction(
                MFCommonCenterAction2(
                    attrs = rule1,
                    style = MFCommonCenterActionStyle2.V_TXT
                )
            )
            .addAction(
                MFCommonCenterAction2(
                    attrs = rule2,
                    style = MFCommonCenterActionStyle2.V_TXT
                )
            )
            .addAction(
                MFCommonCenterAction2(
                    attrs = rule3,
                    style = MFCommonCenterActionStyle2.V_TXT
                )
            )
            .addAction(
                MFCommonCenterAction2(
                    attrs = rule4,
                    style = MFCommonCenterActionStyle2.V_TXT
                )
            )
            .addAction(
                MFCommonCenterAction2(
                    attrs = sureBtn,
                    style = MFCommonCenterActionStyle2.V_ROUND
                ) {
                    // The flag is written before agree runs, so code started from the callback
                    // already sees the accepted value through AppViewModel.
                    AppViewModel.get().userProtocolPrompt = true
                    actionDlg?.finish()
                    agree.invoke(true)
                }
            )
            .addAction(
                MFCommonCenterAction2(
                    attrs = cancelBtn,
                    style = MFCommonCenterActionStyle2.V_TXT
                ) {
                    // Declining stores an explicit false rather than leaving the previous value in
                    // place, then reports false to the caller.
                    AppViewModel.get().userProtocolPrompt = false
                    actionDlg?.finish()
                    agree.invoke(false)
                }
            )
            .show(ctx)
    }

}
