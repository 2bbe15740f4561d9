/*
 * Shows the Wi-Fi networks that a device scan finds, so the user can pick one for the device to
 * relay. initData starts the scan through ConfigManagerViewModel, and the scan callbacks switch
 * the spinner and the retry footer before filling the adapter. Tapping an encrypted network stores
 * it in the shared ConfigManagerViewModel.wifiAround and opens the configure screen. Tapping an
 * open network connects at once with an empty password and then opens the finish screen. The
 * manual-entry footer clears the shared value first, and every Rx subscription is added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.WifiAroundResponse
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel

class ConfigSimpleWifiRelayListActivity : BaseConfigActivity() {

    override fun getContentLayoutId(): Int = R.layout.config_simple_wifi_relay_list_activity

    private lateinit var mLoadingView: ImageView

    private val mViewModel: ConfigManagerViewModel by viewModels<ConfigManagerViewModel>()

    /**
     * Inflated with no parent because the adapter attaches it as a footer, not as a child of this
     * layout.
     */
    private val mEmptyFooterView by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.x1_wifi_relay_list_recycler_empty_footer_view, null, false)
    }

    private val mManualInputWifiFooterView by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.x1_wifi_relay_list_recycler_manual_footer_view, null, false)
    }

    private val mAdapter by lazy {
        WifiRelayAdapter(mutableListOf()).apply {
            // Footer indices 0 and 1 put the manual-entry row above the empty/retry row.
            addFooterView(mManualInputWifiFooterView, 0)
            addFooterView(mEmptyFooterView, 1)

            // Encrypted networks need a password first; open ones are joined directly
            itemClicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe({ pair ->
                    val data = data[pair.second]
                    if (DeviceHelper.isWifiEncrypt(data.encrypt)) {
                        startWifiRelayByEncrypt(data)
                    } else {
                        startWifiRelayByOpen(data)
                    }
                }, {})
                .addTo(mCompositeDisposable)
        }
    }

    override fun initWidgets() {
        super.initWidgets()

        // showLoading reads this lateinit field, so it must be assigned before any scan callback
        // runs.
        mLoadingView = findViewById(R.id.iv_loading)

        findViewById<RecyclerView>(R.id.recycler_view_wifi_list).apply {
            layoutManager = LinearLayoutManager(this@ConfigSimpleWifiRelayListActivity)
            adapter = mAdapter
        }

        // Reading the lazy footers here reuses the views that the adapter already inflated when it
        // was built above.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        scanWifiAround()
    }

    private fun viewEvents() {
        // The retry row in the empty footer starts a fresh scan, which hides the footer again in
        // onStart.
        mEmptyFooterView.findViewById<View>(R.id.ll_retry)
            .clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({ scanWifiAround() }, {})
            .addTo(mCompositeDisposable)

        mManualInputWifiFooterView
            .clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({ startWifiRelayByManual() }, {})
            .addTo(mCompositeDisposable)
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the list does
            // not jump when it hides.
            mLoadingView.visibility = View.VISIBLE
            AnimationUtil.rotateRepeat(mLoadingView, 1000L)
        } else {
            mLoadingView.clearAnimation()
            mLoadingView.visibility = View.INVISIBLE
        }
    }

    private fun showEmptyView(show: Boolean) {
        if (show) {
            mEmptyFooterView.visibility = View.VISIBLE
        } else {
            // GONE removes the footer's height entirely, so no blank gap is left below the list.
            mEmptyFooterView.visibility = View.GONE
        }
    }

    private fun scanWifiAround() {
        mViewModel.scanWifiAround(mCompositeDisposable, object : ProductServiceCallback<WifiAroundResponse> {
            override fun onStart() {
                showLoading(true)
                showEmptyView(false)
            }

            override fun onSuccess(data: WifiAroundResponse) {
                showLoading(false)
                // A null wifis list counts as size 0, so a null list and an empty list both show
                // the "not found" tip.
                if ((data.wifis?.size ?: 0) > 0) {
                    parseData(data)
                } else {
                    showEmptyView(true)
                    mEmptyFooterView.findViewById<TextView>(R.id.tv_loading_fail_tips).setText(
                        strRes(this@ConfigSimpleWifiRelayListActivity, R.string.product_router_wifi_relay_select_not_found_retry)
                    )
                }
            }

            // A failure uses the same footer as an empty result, but with the failure text, so the
            // retry row works in both cases.
            override fun onError(t: Throwable) {
                showLoading(false)
                showEmptyView(true)
                mEmptyFooterView.findViewById<TextView>(R.id.tv_loading_fail_tips)
                    .setText(
                        strRes(this@ConfigSimpleWifiRelayListActivity, R.string.product_router_wifi_relay_select_fail_retry)
                    )
            }
        })
    }

    private fun parseData(response: WifiAroundResponse) {
        val list = response.wifis ?: return
        // replaceData swaps out the old rows, so a rescan does not append duplicates.
        mAdapter.replaceData(list)
    }

    private fun startWifiRelayByManual() {
        // Clearing the shared value stops the configure screen from receiving a network picked
        // earlier.
        ConfigManagerViewModel.wifiAround.value = null
        startActivity(
            Intent(
                this,
                ConfigSimpleWifiRelayConfigureActivity::class.java
            )
        )
    }

    private fun startWifiRelayByEncrypt(bean: WifiAroundResponse.WifiAround) {
        ConfigManagerViewModel.wifiAround.value = bean
        startActivity(
            Intent(
                this,
                ConfigSimpleWifiRelayConfigureActivity::class.java
            )
        )
    }

    private fun startWifiRelayByOpen(bean: WifiAroundResponse.WifiAround) {
        mViewModel.connectWifiAround(mCompositeDisposable,
            WifiAroundResponse.WifiAround().apply {
                ssid = bean.ssid
                pwd = ""
                encrypt = bean.encrypt
                wpaCypher = bean.wpaCypher
                wpa2Cypher = bean.wpa2Cypher
                band = bean.band
                channel = bean.channel
            }){
            startActivity(
                Intent(
                    this,
                    ConfigSimpleWifiRelayConfigureFinishActivity::class.java
                )
            )
        }

    }

    /**
     * Binds each scanned network to a row showing its name, a signal icon and a lock icon.
     */
    private class WifiRelayAdapter(beans: MutableList<WifiAroundResponse.WifiAround>) :
        BaseQuickAdapter<WifiAroundResponse.WifiAround, BaseViewHolder>(
        R.layout.config_simple_wifi_relay_list_recycler_item, beans
    ) {
        override fun convert(holder: BaseViewHolder, item: WifiAroundResponse.WifiAround) {
            holder.setText(R.id.tv_wifi_name, item.ssid ?: "")
            holder.setImageResource(
                R.id.iv_wifi_level,
                getWifiSignalLevel(item.powerLevel)
            )
            // The lock icon appears only for networks that DeviceHelper reports as encrypted.
            holder.setVisible(R.id.iv_wifi_lock, DeviceHelper.isWifiEncrypt(item.encrypt))
        }

        // A missing or unparsable power level counts as full signal
        private fun getWifiSignalLevel(powerLevel: String?): Int {
            // Worked examples: "85" or "71" gives level 3, "55" gives level 2, "39" or "-10" gives
            // level 1, and null or "abc" becomes 100, which gives level 3.
            when (powerLevel?.toIntOrNull() ?: 100) {
                in 71..Int.MAX_VALUE -> {
                    return R.drawable.x1_wifi_signal_level_3_size_16_iv_normal
                }
                in 40..70 -> {
                    return R.drawable.x1_wifi_signal_level_2_size_16_iv_normal
                }
                else -> {
                    return R.drawable.x1_wifi_signal_level_1_size_16_iv_normal
                }
            }
        }

    }
}
