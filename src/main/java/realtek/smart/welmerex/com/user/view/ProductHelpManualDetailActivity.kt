/*
 * Reuses the web view screen unchanged. startHelpDetail puts the title and page address into the
 * extras that WebViewActivity reads when it loads.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Context
import android.content.Intent

/**
 * One page of a product's help manual.
 */
class ProductHelpManualDetailActivity : WebViewActivity() {

    companion object {
        fun startHelpDetail(ctx: Context, title: String, url: String) {
            ctx.startActivity(
                Intent(ctx, ProductHelpManualDetailActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_URL, url)
            )
        }
    }
}
