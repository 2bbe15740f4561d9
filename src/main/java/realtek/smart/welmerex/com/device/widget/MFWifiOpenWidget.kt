/*
 * Builds a collapsible Wi-Fi section where a checkable header shows or hides the ll_wifi content
 * group. The state changes in two ways: from code through setWifiEnable, or from user taps wired
 * up in dispatchedEvents. Both paths set the header's check and the content's visibility together,
 * so the two stay matched.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R

class MFWifiOpenWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AbsMFWifiDetailWidget(context, attrs, defStyleAttr) {

    private val contentWifiView: ViewGroup

    init {
        contentWifiView = findViewById(R.id.ll_wifi)
    }

    override fun setWifiEnable(enable: Boolean) {
        // Posting to the header defers the update to the UI thread, so a caller on another thread
        // never touches these views directly.
        headerItemView.post {
            headerItemView.isChecked = enable
            if (enable) {
                contentWifiView.visibility = View.VISIBLE
            } else {
                contentWifiView.visibility = View.GONE
            }
        }
    }

    override fun setLayout() {
        orientation = VERTICAL
        inflate(context, R.layout.product_mf_wifi_open_widget, this)
    }

    override fun dispatchedEvents() {
        super.dispatchedEvents()
        // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap
        // flips the state once and not back again. The subscription is added to c.
        headerItemView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Toggling from the header's current check, not a separate flag, keeps taps in step
            // with whatever setWifiEnable last set.
            headerItemView.isChecked = !headerItemView.isChecked
            if (headerItemView.isChecked) {
                contentWifiView.visibility = View.VISIBLE
            } else {
                contentWifiView.visibility = View.GONE
            }
        }, {
            // errors are ignored
        }).addTo(c)

    }
}
