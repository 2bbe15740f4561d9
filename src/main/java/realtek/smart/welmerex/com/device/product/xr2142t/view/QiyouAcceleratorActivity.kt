/*
 * Shows a web page whose URL comes in as an intent extra, and copies the page title into the title
 * bar when loading finishes. initData sets the WebView up with JavaScript, DOM storage, no cache
 * and wide viewport, then loads the URL. onDestroy tears the WebView down before the base class
 * runs its own cleanup. Callers open the screen through the companion's starter, which puts the
 * URL into the intent.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R

/**
 * Shows the accelerator web page
 */
class QiyouAcceleratorActivity : BaseMifonActivity() {

    /**
     * A missing extra becomes an empty string, which is passed to loadUrl unchanged.
     */
    private val mUrl: String by lazy { intent.getStringExtra(KEY_URL) ?: "" }

    /**
     * Nullable so destroyWebView can drop the reference, and every use goes through a safe call.
     */
    private var mWebView: WebView? = null
    private lateinit var mTitileView: TextView

    override fun getContentLayoutId(): Int {
        return R.layout.qiyou_accelerator_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mWebView = findViewById(R.id.web_view)
        mTitileView = findViewById(R.id.title_bar_title)
    }
    override fun initData() {
        super.initData()
        mWebView?.apply {
            webViewClient = object :WebViewClient() {
                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    super.onReceivedError(view, request, error)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // The title bar is updated only after a page finishes loading, so it shows the
                    // title of the last loaded page.
                    mTitileView.text = view.title
                }
            }
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.domStorageEnabled = true
            settings.useWideViewPort = true  //设定支持viewport
            settings.loadWithOverviewMode = true   //自适应屏幕
            loadUrl(mUrl)
        }
    }

    override fun onDestroy() {
        // The WebView is released before the base class's onDestroy runs.
        destroyWebView()
        super.onDestroy()
    }

    private fun destroyWebView() {
        mWebView?.apply {
            /** 停止运行界面的脚本或操作 */
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as ViewGroup).removeView(this)
            // Destroyed only after it has been removed from its parent view.
            destroy()
        }
        // Cleared so any later safe calls on the WebView do nothing.
        mWebView = null
    }

    companion object {
        private const val KEY_URL = "Url"
        /**
         * Starts the screen with the given URL stored under KEY_URL, which mUrl reads.
         */
        fun startHelpDetail(ctx: Context, url: String) {
            ctx.startActivity(Intent(ctx, QiyouAcceleratorActivity::class.java).also {
                it.putExtra(KEY_URL, url)
            })
        }
    }
}
