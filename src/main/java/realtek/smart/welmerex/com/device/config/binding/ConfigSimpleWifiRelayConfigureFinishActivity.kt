/*
 * Shows the end of Wi‑Fi relay configuration. A finish button returns to the app's main screen and
 * closes this activity, and a notice shows part of the management address for the current product
 * category.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigProductMemory

class ConfigSimpleWifiRelayConfigureFinishActivity : BaseConfigActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.config_simple_wifi_relay_configure_finish_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        // Taps after the first within 500 ms are dropped, so jumpToAppMain and finish run once per
        // burst of taps.
        findViewById<View>(R.id.btn_configure_finish).clicks().throttleFirst(500L,
                TimeUnit.MILLISECONDS)
            .subscribe({
                ProviderManager.appProvider.jumpToAppMain()
                finish()
            }){}.addTo(mCompositeDisposable)

        val tvMattersNeedAttention = findViewById<TextView>(R.id.tv_matters_need_attention)
        val productManagementAddress = ProductResourceManager.getProductManagementAddress(ConfigProductMemory.productCategory)
        val managementPhone = productManagementAddress.first
        // Only the second value of the address pair is shown in the notice.
        tvMattersNeedAttention.text = productManagementAddress.second
    }
}
