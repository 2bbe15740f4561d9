/*
 * Extends the base Wi-Fi widget with a hidden-network switch and reads or sets the on/off state of
 * the header item. Once the base widget's events are wired, dispatchedEvents makes taps on the
 * hide item flip its checked state, and it adds that subscription to c.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R

abstract class AbsMFWifiDetailWidget @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0
) : AbsMFWifiWidget(context, attrs, defStyleAttr){

    /**
     * This is looked up while the object is built, so the base widget's layout must already
     * contain this id.
     */
    private val hideItemView: MFCommonItemView = findViewById(R.id.item_wifi_hide_switch)

    val wifiEnable: Boolean
        get() = headerItemView.isChecked

    open fun setWifiEnable(enable: Boolean) {
        // Because the change is posted, wifiEnable still returns the old state until the view's
        // queue runs it.
        headerItemView.post {
            headerItemView.isChecked = enable
        }
    }


    fun setWifiHideTitle(title: String) {
        hideItemView.setItemTitle(title)
    }

    var wifiHide: Boolean
        get() = hideItemView.isChecked
        set(hide) {
            hideItemView.isChecked = hide
        }

    override fun dispatchedEvents() {
        // Calling super first keeps the base widget's event wiring in place.
        super.dispatchedEvents()
        // Only the first tap in each 500 ms window toggles the switch, so two taps 200 ms apart
        // toggle it once.
        hideItemView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                hideItemView.isChecked = !hideItemView.isChecked
            }, {

            }).addTo(c)

    }

}
