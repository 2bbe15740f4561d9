/*
 * Shows a detail page for a single device. Views are bound in initWidgets; then initData
 * subscribes to the view model's topology stream and its wan LiveData, and each emission fills the
 * speed, basic, product and network rows. Each topology emission also yields a page state.
 * Assigning it to mPageViewState runs switchPageViewState, which chooses the access-type panel and
 * the rows that show. Each of the three collapsible sections keeps an expand flag whose setter
 * redraws its arrow and detail visibility, and throttled header clicks flip those flags. Every
 * lateinit view must be bound before any setter, subscriber or click handler touches it.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.ClipData
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.clipboard
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ProductDetailPageViewState
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ProductDetailViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.util.ToastUtils

/**
 * Desc    : 单品详情
 */
class ProductDetailActivity : SupportKeyboardActivity() {
    companion object {
        /**
         * Intent extra key under which the launching screen passes the device MAC string.
         */
        const val KEY_CURRENT_MAC = "CurrentMac"
    }

    /**
     * Obtained through the viewModels delegate, so the same instance outlives configuration
     * changes of this activity.
     */
    private val mViewModel by viewModels<ProductDetailViewModel>()
    private val mCurrentMac by lazy {
        intent.getStringExtra(KEY_CURRENT_MAC) ?: ""
    }

    /**
     * The initializer does not run the setter, so the panels keep their layout visibility until
     * the first topology emission assigns a state. Every later assignment re-runs
     * switchPageViewState, even when the value is unchanged.
     */
    private var mPageViewState = ProductDetailPageViewState.Cellular
        set(value) {
            field = value
            switchPageViewState()
        }

    /** 状态信息控件 */
    private lateinit var mUploadView: MFTextView
    private lateinit var mUploadUnitView: TextView
    private lateinit var mDownloadView: MFTextView
    private lateinit var mDownloadUnitView: TextView
    private lateinit var mCellularNetworkView: ViewGroup
    private lateinit var mCellularSignalLevelView: ImageView
    private lateinit var mCellularNetworkModeView: TextView
    private lateinit var mWiredNetworkView: ViewGroup
    private lateinit var mBridgeNetworkView: ViewGroup
    private lateinit var mWifiRelayNetworkView: ViewGroup
    private lateinit var mOfflineNetworkView: ViewGroup

    /** 基本信息控件 */
    private lateinit var mBasicInfoContainer: ViewGroup
    private lateinit var mBasicInfoView: ImageView
    /**
     * Starts true, so the basic section opens expanded. As with the other expand flags, the
     * initializer bypasses the setter, so initData calls expandBasicInfo itself to apply the
     * starting value.
     */
    private var mBasicInfoExpand = true
        set(value) {
            field = value
            expandBasicInfo()
        }
    private lateinit var mBasicDetailContainer: ViewGroup
    private lateinit var mWanUpTimeView: MFCommonItemView
    private lateinit var mSystemRunTimeView: MFCommonItemView
    private lateinit var mAccessTypeView: MFCommonItemView
    private lateinit var mWanIpView: MFCommonItemView
    private lateinit var mLanIpView: MFCommonItemView
    private lateinit var mMacView: MFCommonItemView

    /** 产品信息控件 */
    private lateinit var mProductInfoContainer: ViewGroup
    private lateinit var mProductInfoView: ImageView
    /**
     * Starts false, so the product section is collapsed until its header is tapped.
     */
    private var mProductInfoExpand = false
        set(value) {
            field = value
            expandProductInfo()
        }
    private lateinit var mProductDetailContainer: ViewGroup
    private lateinit var mProductType: MFCommonItemView
    private lateinit var mProductSn: MFCommonItemView
    private lateinit var mProductSoftwareVersion: MFCommonItemView
    private lateinit var mProductHardwareVersion: MFCommonItemView

    /** 网络信息控件 */
    private lateinit var mNetworkInfoContainer: ViewGroup
    private lateinit var mNetworkInfoTitle: ViewGroup
    private lateinit var mNetworkInfoView: ImageView
    /**
     * Starts false. switchPageViewState also assigns it to itself so that its setter re-applies
     * the detail visibility.
     */
    private var mNetworkInfoExpand = false
        set(value) {
            field = value
            expandNetworkInfo()
        }
    private lateinit var mNetworkDetailContainer: ViewGroup
    private lateinit var mNetworkStateView: MFCommonItemView
    private lateinit var mCellularTypeView: MFCommonItemView
    private lateinit var mSubnetMaskView: MFCommonItemView
    private lateinit var mDefaultGatewayView: MFCommonItemView
    private lateinit var mFirstDnsView: MFCommonItemView
    private lateinit var mSecondDnsView: MFCommonItemView
    private lateinit var mIpv6View: MFCommonItemView
    private lateinit var mFirstIpv6DnsView: MFCommonItemView
    private lateinit var mSecondIpv6DnsView: MFCommonItemView

    /**
     * Layout inflated by the base activity; every findViewById id below must exist in it, or the
     * lateinit assignment gets null.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_product_detail_activity
    }

    /**
     * Binds every lateinit view. This must finish before initData runs, because the observers and
     * setters there write to these fields.
     */
    override fun initWidgets() {
        super.initWidgets()
        mUploadView = findViewById(R.id.tv_speed_upload)
        mUploadUnitView = findViewById(R.id.tv_speed_upload_unit)
        mDownloadView = findViewById(R.id.tv_speed_download)
        mDownloadUnitView = findViewById(R.id.tv_speed_download_unit)
        mCellularNetworkView = findViewById(R.id.ll_access_type_cellular)
        mCellularSignalLevelView = findViewById(R.id.iv_cellular_signal_level)
        mCellularNetworkModeView = findViewById(R.id.tv_cellular_network_mode)
        mWiredNetworkView = findViewById(R.id.ll_access_type_wired)
        mBridgeNetworkView = findViewById(R.id.ll_access_type_bridge)
        mWifiRelayNetworkView = findViewById(R.id.ll_access_type_wifi_relay)
        mOfflineNetworkView = findViewById(R.id.ll_access_type_offline)
        mBasicInfoContainer = findViewById(R.id.ll_basic_info)
        mBasicInfoView = findViewById(R.id.iv_basic_info)
        mBasicDetailContainer = findViewById(R.id.ll_basic_detail)
        mWanUpTimeView = findViewById(R.id.item_wan_up_time)
        mSystemRunTimeView = findViewById(R.id.item_sys_run_time)
        mAccessTypeView = findViewById(R.id.item_access_type)
        mWanIpView = findViewById(R.id.item_wan_ip)
        mLanIpView = findViewById(R.id.item_lan_ip)
        mMacView = findViewById(R.id.item_mac)
        mProductInfoContainer = findViewById(R.id.ll_product_info)
        mProductInfoView = findViewById(R.id.iv_product_info)
        mProductDetailContainer = findViewById(R.id.ll_product_detail_info)
        mProductType = findViewById(R.id.item_product_type)
        mProductSn = findViewById(R.id.item_product_sn)
        mProductSoftwareVersion = findViewById(R.id.item_product_software_version)
        mProductHardwareVersion = findViewById(R.id.item_product_hardware_version)
        mNetworkInfoContainer = findViewById(R.id.ll_network_info)
        mNetworkInfoTitle = findViewById(R.id.ll_network_info_title)
        mNetworkInfoView = findViewById(R.id.iv_network_info)
        mNetworkDetailContainer = findViewById(R.id.ll_network_detail_info)
        mNetworkStateView = findViewById(R.id.item_network_state)

        mCellularTypeView = findViewById(R.id.item_cellular_type)
        mSubnetMaskView = findViewById(R.id.item_subnet_mask)
        mDefaultGatewayView = findViewById(R.id.item_default_gateway)
        mFirstDnsView = findViewById(R.id.item_first_dns)
        mSecondDnsView = findViewById(R.id.item_second_dns)
        // Each of the three IPv6 rows gets a sub item whose detail text is the copy label, set to
        // a highlight colour. Tapping it puts the row's current subtitle on the clipboard and
        // shows a success toast. onWanChanged fills that subtitle, so tapping it before any wan
        // value has arrived copies whatever subtitle the item holds at that moment.
        mIpv6View = findViewById<MFCommonItemView>(R.id.item_ipv6).apply {
            showSubItem()
            setSubTitleDetail(strRes(R.string.product_router_details_copy))
            setSubTitleDetailColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
            setSubTitleDetailClick {
                // The lambda reads mIpv6View even though the field is assigned only after apply
                // returns. It runs only on a tap, by which time the field is set. The clip labels
                // Detail0 to Detail2 only tell the three rows apart.
                val clip = ClipData.newPlainText("Detail0", mIpv6View.getSubTitle())
                clipboard.setPrimaryClip(clip)
                ToastUtils.toastSuccess(strRes(R.string.product_router_details_copy_success))
            }
        }
        mFirstIpv6DnsView = findViewById<MFCommonItemView>(R.id.item_first_ipv6_dns).apply {
            showSubItem()
            setSubTitleDetail(strRes(R.string.product_router_details_copy))
            setSubTitleDetailColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
            setSubTitleDetailClick {
                val clip = ClipData.newPlainText("Detail1", mFirstIpv6DnsView.getSubTitle())
                clipboard.setPrimaryClip(clip)
                ToastUtils.toastSuccess(strRes(R.string.product_router_details_copy_success))
            }
        }
        mSecondIpv6DnsView = findViewById<MFCommonItemView>(R.id.item_second_ipv6_dns).apply {
            showSubItem()
            setSubTitleDetail(strRes(R.string.product_router_details_copy))
            setSubTitleDetailColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
            setSubTitleDetailClick {
                val clip = ClipData.newPlainText("Detail2", mSecondIpv6DnsView.getSubTitle())
                clipboard.setPrimaryClip(clip)
                ToastUtils.toastSuccess(strRes(R.string.product_router_details_copy_success))
            }
        }

        // Runs last because it subscribes to clicks on containers bound above.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        // 设置产品名称
        title = mViewModel.productPlatformName

        // Starts both data sources. Topology drives the page state and most rows, and wan fills
        // the network detail rows.
        onTopologyChanged()
        onWanChanged()

        // Applies the starting expand states that the field initializers could not apply through
        // their setters: basic open, product and network closed.
        expandBasicInfo()
        expandProductInfo()
        expandNetworkInfo()
    }

    /**
     * Handles each topology emission on the main thread, because every step writes to views. The
     * error handler is empty, so a stream error ends updates and the rows keep their last values.
     */
    private fun onTopologyChanged() {
        mViewModel.topology.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // main holds the device's own fields; every row below reads from it.
                val topologyInfo = it.main

                // 设置页面状态
                mPageViewState = mViewModel.getProductDetailPageViewState(it)

                // 状态信息
                val uploadSpeed =
                    mViewModel.getUploadSpeed(topologyInfo.netState, topologyInfo.upSpeed)
                // Each speed getter returns a pair: first is the number text for the MF text view,
                // second is the unit text.
                val downloadSpeed =
                    mViewModel.getDownloadSpeed(topologyInfo.netState, topologyInfo.downSpeed)
                mUploadView.setMFText(uploadSpeed.first)
                mUploadUnitView.text = uploadSpeed.second
                mDownloadView.setMFText(downloadSpeed.first)
                mDownloadUnitView.text = downloadSpeed.second
                // The view model picks the signal icon resource from the network mode together
                // with the reported level.
                mCellularSignalLevelView.setImageResource(
                    mViewModel.getCellularSignalLevel(
                        topologyInfo.networkMode,
                        topologyInfo.cellularSignalLevel
                    )
                )
                mCellularNetworkModeView.text =
                    mViewModel.getCellularNetworkMode(topologyInfo.networkMode)

                // 基本信息
                mWanUpTimeView.setTitleDetail(mViewModel.getWanUpTime(topologyInfo.wanUptime))
                mSystemRunTimeView.setTitleDetail(mViewModel.getRunUpTime(topologyInfo.upTime))
                mAccessTypeView.setTitleDetail(mViewModel.getAccessType(
                    topologyInfo.networkConnectType,
                    topologyInfo.wanLinkMode,
                    topologyInfo.addressType
                ))
                mWanIpView.setTitleDetail(mViewModel.getWanIp(topologyInfo.wanIp))
                mLanIpView.setTitleDetail(mViewModel.getLanIp(topologyInfo.lanIp))
                mMacView.setTitleDetail(mViewModel.getMac(topologyInfo.mac))

                // 产品信息
                mProductType.setTitleDetail(mViewModel.getProductType(topologyInfo.deviceType))
                // A null serial number, firmware version or hardware version is shown as an empty
                // detail, not as the text null.
                mProductSn.setTitleDetail(topologyInfo.sn ?: "")
                mProductSoftwareVersion.setTitleDetail(topologyInfo.fwVersion ?: "")
                mProductHardwareVersion.setTitleDetail(topologyInfo.hwVersion ?: "")

                // Online and offline each set a matching colour resource and status string. Both
                // branches write both values, so the row never keeps the previous state's colour.
                if (mViewModel.isProductOnline(topologyInfo.netState)) {
                    mNetworkStateView.setTitleDetailColor(
                        resources.getColor(R.color.app_txt_color_FF_00C633)
                    )
                    mNetworkStateView.setTitleDetail(strRes(R.string.product_device_state_online))
                } else {
                    mNetworkStateView.setTitleDetailColor(
                        resources.getColor(R.color.app_txt_color_FF_FF2F2F)
                    )
                    mNetworkStateView.setTitleDetail(strRes(R.string.product_device_state_offline))
                }
            }, { })
            .addTo(mCompositeDisposable)
    }

    /**
     * Observes wan with this activity as lifecycle owner, so values arrive only while the activity
     * is active and the observer is removed on destroy. Null DNS and IPv6 fields show as empty.
     * The IPv6 values go into subtitles, which the copy taps read back.
     */
    private fun onWanChanged() {
        mViewModel.wan.observe(this) {
            mCellularTypeView.setTitleDetail(mViewModel.getCellularType(it.cellularNetworkMode))
            mSubnetMaskView.setTitleDetail(mViewModel.getSubnetMask(it.subnetMask))
            mDefaultGatewayView.setTitleDetail(mViewModel.getDefaultGateway(it.gateway))
            mFirstDnsView.setTitleDetail(it.dns1 ?: "")
            mSecondDnsView.setTitleDetail(it.dns2 ?: "")
            mIpv6View.setSubTitle(it.ipv6IpAddress ?: "")
            mFirstIpv6DnsView.setSubTitle(it.ipv6Dns1 ?: "")
            mSecondIpv6DnsView.setSubTitle(it.ipv6Dns2 ?: "")
        }
    }

    /**
     * throttleFirst passes the first tap and drops any further taps within 500 ms, so a double tap
     * cannot toggle a section open and shut at once. The network section listens on its title row,
     * while the other two listen on the whole container.
     */
    private fun viewEvents() {
        mBasicInfoContainer.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Assigning through the setter runs expandBasicInfo. The same holds for the other
                // two toggles below.
                mBasicInfoExpand = !mBasicInfoExpand
            }, { })
            .addTo(mCompositeDisposable)
        mProductInfoContainer.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mProductInfoExpand = !mProductInfoExpand
            }, { })
            .addTo(mCompositeDisposable)
        mNetworkInfoTitle.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mNetworkInfoExpand = !mNetworkInfoExpand
            }, { })
            .addTo(mCompositeDisposable)
    }

    /**
     * Offline first resets both speeds to 0 Kbps. The when block then shows exactly one of the
     * five access-type panels and hides the other four. Cellular and Wired show wan up time and
     * the network section, and hide access type. Bridge, WifiRelay and Offline do the reverse and
     * also force the network detail to GONE.
     */
    private fun switchPageViewState() {
        if (mPageViewState == ProductDetailPageViewState.Offline) {
            // 离线状态，速率统计为0
            val uploadSpeed = Pair("0", "Kbps")
            val downloadSpeed = Pair("0", "Kbps")
            mUploadView.setMFText(uploadSpeed.first)
            mUploadUnitView.text = uploadSpeed.second
            mDownloadView.setMFText(downloadSpeed.first)
            mDownloadUnitView.text = downloadSpeed.second
        }
        when (mPageViewState) {
            ProductDetailPageViewState.Cellular -> {
                // 移动网络
                mCellularNetworkView.visibility = View.VISIBLE
                mWiredNetworkView.visibility = View.GONE
                mBridgeNetworkView.visibility = View.GONE
                mWifiRelayNetworkView.visibility = View.GONE
                mOfflineNetworkView.visibility = View.GONE
                mWanUpTimeView.visibility = View.VISIBLE
                mAccessTypeView.visibility = View.GONE
                mNetworkInfoContainer.visibility = View.VISIBLE
                // Re-runs expandNetworkInfo. Suppose the page moves from Bridge, which set the
                // detail to GONE, to Cellular while the flag is true: this line makes the detail
                // visible again.
                mNetworkInfoExpand = mNetworkInfoExpand
                // Only Cellular shows the cellular type and the three IPv6 rows. Wired hides them,
                // and the other states leave them alone because their whole network container is
                // hidden.
                mCellularTypeView.visibility = View.VISIBLE
                mIpv6View.visibility = View.VISIBLE
                mFirstIpv6DnsView.visibility = View.VISIBLE
                mSecondIpv6DnsView.visibility = View.VISIBLE
            }
            ProductDetailPageViewState.Wired -> {
                // 有线网络
                mCellularNetworkView.visibility = View.GONE
                mWiredNetworkView.visibility = View.VISIBLE
                mBridgeNetworkView.visibility = View.GONE
                mWifiRelayNetworkView.visibility = View.GONE
                mOfflineNetworkView.visibility = View.GONE
                mWanUpTimeView.visibility = View.VISIBLE
                mAccessTypeView.visibility = View.GONE
                mNetworkInfoContainer.visibility = View.VISIBLE
                // Same re-apply as in the Cellular branch, so the Wired detail matches the flag
                // after a hidden state.
                mNetworkInfoExpand = mNetworkInfoExpand
                mCellularTypeView.visibility = View.GONE
                mIpv6View.visibility = View.GONE
                mFirstIpv6DnsView.visibility = View.GONE
                mSecondIpv6DnsView.visibility = View.GONE
            }
            ProductDetailPageViewState.Bridge -> {
                // 桥接网络
                mCellularNetworkView.visibility = View.GONE
                mWiredNetworkView.visibility = View.GONE
                mBridgeNetworkView.visibility = View.VISIBLE
                mWifiRelayNetworkView.visibility = View.GONE
                mOfflineNetworkView.visibility = View.GONE
                mWanUpTimeView.visibility = View.GONE
                mAccessTypeView.visibility = View.VISIBLE
                mNetworkInfoContainer.visibility = View.GONE
                mNetworkDetailContainer.visibility = View.GONE
            }
            ProductDetailPageViewState.WifiRelay -> {
                // 主机wifi中继
                mCellularNetworkView.visibility = View.GONE
                mWiredNetworkView.visibility = View.GONE
                mBridgeNetworkView.visibility = View.GONE
                mWifiRelayNetworkView.visibility = View.VISIBLE
                mOfflineNetworkView.visibility = View.GONE
                mWanUpTimeView.visibility = View.GONE
                mAccessTypeView.visibility = View.VISIBLE
                mNetworkInfoContainer.visibility = View.GONE
                mNetworkDetailContainer.visibility = View.GONE
            }
            ProductDetailPageViewState.Offline -> {
                // 离线模式
                mCellularNetworkView.visibility = View.GONE
                mWiredNetworkView.visibility = View.GONE
                mBridgeNetworkView.visibility = View.GONE
                mWifiRelayNetworkView.visibility = View.GONE
                mOfflineNetworkView.visibility = View.VISIBLE
                mWanUpTimeView.visibility = View.GONE
                mAccessTypeView.visibility = View.VISIBLE
                mNetworkInfoContainer.visibility = View.GONE
                mNetworkDetailContainer.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Open shows the up arrow and the detail rows. Closed shows the down arrow and sets the rows
     * to GONE, so they take no layout space.
     */
    private fun expandBasicInfo() {
        if (mBasicInfoExpand) {
            mBasicInfoView.setImageResource(R.drawable.lg6121f_devices_up_arrow)
            mBasicDetailContainer.visibility = View.VISIBLE
        } else {
            mBasicInfoView.setImageResource(R.drawable.lg6121f_devices_down_arrow)
            mBasicDetailContainer.visibility = View.GONE
        }
    }

    /**
     * Same open and closed rule as expandBasicInfo, applied to the product rows.
     */
    private fun expandProductInfo() {
        if (mProductInfoExpand) {
            mProductInfoView.setImageResource(R.drawable.lg6121f_devices_up_arrow)
            mProductDetailContainer.visibility = View.VISIBLE
        } else {
            mProductInfoView.setImageResource(R.drawable.lg6121f_devices_down_arrow)
            mProductDetailContainer.visibility = View.GONE
        }
    }

    /**
     * Same rule for the network rows. switchPageViewState also calls it through the
     * self-assignment, so a hidden state's forced GONE does not outlast a return to Cellular or
     * Wired.
     */
    private fun expandNetworkInfo() {
        if (mNetworkInfoExpand) {
            mNetworkInfoView.setImageResource(R.drawable.lg6121f_devices_up_arrow)
            mNetworkDetailContainer.visibility = View.VISIBLE
        } else {
            mNetworkInfoView.setImageResource(R.drawable.lg6121f_devices_down_arrow)
            mNetworkDetailContainer.visibility = View.GONE
        }
    }
}
