/*
 * Opens the shared web view screen on one of two fixed pages below the help site root. Both entry
 * points go through start, which fills the same title and address extras that WebViewActivity
 * reads.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Context
import android.content.Intent
import realtek.smart.welmerex.com.base.BuildConfig
import realtek.smart.welmerex.com.base.business.PlatformSetting
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.user.R

/**
 * The user agreement and the privacy policy, the pages on the help site.
 */
class UserProtocolActivity : WebViewActivity() {

    companion object {
        /**
         * Computed on each read, so the address follows whatever PlatformSetting.url returns at
         * that moment for the configured help base.
         */
        private val pageBaseUrl: String
            get() = PlatformSetting.url("${BuildConfig.HELPER_BASE_URL}/AppHelp")

        fun startUserAgreement(ctx: Context) =
            start(ctx, strRes(R.string.user_protocol_user_agreement), "$pageBaseUrl/agreement.html")

        fun startUserPrivacyPolicy(ctx: Context) =
            start(ctx, strRes(R.string.user_protocol_privacy_policy), "$pageBaseUrl/privacy.html")

        private fun start(ctx: Context, title: String, url: String) {
            ctx.startActivity(
                Intent(ctx, UserProtocolActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_URL, url)
            )
        }
    }
}
