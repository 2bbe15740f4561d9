/*
 * Shows up to two SSID rows, one per band, inside the vertical layout that setLayout inflates.
 * Each row's starting visibility comes from the XML attributes has2gContainer and has5gContainer,
 * and both default to true. Callers can later switch a row with showWifi2gLabel or showWifi5gLabel
 * and fill its text with setWifi2gLabel or setWifi5gLabel.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import realtek.smart.welmerex.com.device.R

class MFWifiLightWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsMFWifiWidget(context, attrs, defStyleAttr) {

    private val ssid2gContainer: ViewGroup
    private val ssid2gView: TextView
    private val ssid5gContainer: ViewGroup
    private val ssid5gView: TextView

    private var has2gContainer = true
    private var has5gContainer = true

    /**
     * The lookups below need the product_mf_wifi_light_widget layout to be attached already,
     * because this class only inflates it in setLayout.
     */
    init {
        ssid2gContainer = findViewById(R.id.ll_wifi_24g_name)
        ssid2gView = findViewById(R.id.tv_wifi_24g_name)
        ssid5gContainer = findViewById(R.id.ll_wifi_58g_name)
        ssid5gView = findViewById(R.id.tv_wifi_58g_name)

        val array = context.obtainStyledAttributes(attrs, R.styleable.MFWifiLightWidget)
        try {
            has2gContainer = array.getBoolean(R.styleable.MFWifiLightWidget_has2gContainer, true)
            has5gContainer = array.getBoolean(R.styleable.MFWifiLightWidget_has5gContainer, true)

            ssid2gContainer.visibility = if (has2gContainer) View.VISIBLE else View.GONE
            ssid5gContainer.visibility = if (has5gContainer) View.VISIBLE else View.GONE
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute or setting
            // visibility throws.
            array.recycle()
        }
    }

    fun showWifi2gLabel(show: Boolean) {
        ssid2gContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setWifi2gLabel(ssid: String?) {
        // A null SSID becomes empty text, so the previous name is cleared rather than left
        // showing.
        ssid2gView.text = ssid ?: ""
    }

    fun showWifi5gLabel(show: Boolean) {
        ssid5gContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setWifi5gLabel(ssid: String?) {
        ssid5gView.text = ssid ?: ""
    }

    override fun setLayout() {
        orientation = VERTICAL
        inflate(context, R.layout.product_mf_wifi_light_widget, this)
    }
}
