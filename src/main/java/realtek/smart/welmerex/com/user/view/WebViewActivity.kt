/*
 * Subclasses only need to start it with the two extras below. The page is loaded in initData, once
 * the layout's web view exists.
 */
package realtek.smart.welmerex.com.user.view

import android.webkit.WebViewClient
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.widget.widget.CompatWebView

/**
 * Shows the web page named by the "Url" extra inside the app, under the "Title" extra; links on
 * the page open in the same view.
 */
open class WebViewActivity : BaseMifonActivity() {

    override fun getContentLayoutId(): Int = R.layout.user_web_view_activity

    override fun initData() {
        super.initData()
        // A missing title leaves an empty one.
        setTitle(intent.getStringExtra(KEY_TITLE) ?: "")
        val webView = findViewById<CompatWebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        // The address is read as a serializable extra, which a String stored with putExtra
        // satisfies; a missing value loads an empty address.
        webView.loadUrl(intent.getSerializableExtra(KEY_URL) as? String ?: "")
    }

    companion object {
        const val KEY_URL = "Url"
        const val KEY_TITLE = "Title"
    }
}
