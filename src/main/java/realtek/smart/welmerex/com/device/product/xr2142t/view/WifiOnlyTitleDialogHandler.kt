/*
 * Shows a bottom dialog with one title-only action that displays the tips text, as a (Unit) ->
 * Unit callback.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class WifiOnlyTitleDialogHandler(
    private val activity: WifiSettingsActivity
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // The action uses len_32 top and len_48 bottom margins and the OnlyTitle style; no click
        // handler is attached, so the dialog only informs.
        MFDialogUtils.showCommonBottomDialog()
            .addAction(
                MFCommonBottomAction2(
                    MFCommonBottomActionAttr(tMarginRes = R.dimen.len_32, bMarginRes = R.dimen.len_48),
                    strRes(activity, R.string.product_router_wifi_settings_tips_content3),
                    MFCommonBottomActionStyle.OnlyTitle
                )
            )
            .show(activity)
    }
}
