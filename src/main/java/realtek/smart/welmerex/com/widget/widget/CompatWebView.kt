/*
 * A WebView whose three constructors each pass the context through getFixedContext and then make
 * the background transparent.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class CompatWebView : WebView {

    companion object{
        private fun getFixedContext(context: Context): Context {
            // API 23 未満では新しい Configuration でコンテキストを作り直す
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) context.createConfigurationContext(Configuration()) else context
        }
    }
    constructor(context: Context) : super(getFixedContext(context)) {
        // Color 0 is fully transparent ARGB, so whatever lies behind the view shows through until
        // the page paints.
        setBackgroundColor(0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(getFixedContext(context), attrs) {
        setBackgroundColor(0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        getFixedContext(context),
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(0)
    }
}
