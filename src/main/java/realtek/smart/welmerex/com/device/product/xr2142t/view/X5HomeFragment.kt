/*
 * Shows a router's home page: download and upload speeds, online device count, uptime, CPU usage,
 * a QoS button with its animations, and an offline banner. Three IViewShowState objects set
 * visibility, images and enabled state for the page, and WanLinkState is the single entry point
 * that picks online, offline or a disabled look. After initWidgets binds the views, initData
 * starts a topology query and an online-state observer, and every result from either re-applies
 * wanLinkState. The QoS state is shared between the view model, the done animation view and the
 * pending dialog field.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ProductHomeViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.widget.HomeBannerView
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.widget.MFMarqueeView

class X5HomeFragment : BaseMifonFragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity get this same
     * ProductHomeViewModel instance and its page navigation and router data.
     */
    private val mViewModel by activityViewModels<ProductHomeViewModel>()
    override fun getContentLayoutId(): Int {
        return R.layout.x1_home_page1
    }

    /**
     * All lateinit views are assigned in initWidgets; any show() or handleSpeed() call before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mOfflineContainer: ViewGroup
    private lateinit var mX1BannerView: HomeBannerView
    private lateinit var mDownloadSpeedView: MFMarqueeView
    private lateinit var mDownloadSpeedUnitView: MFTextView
    private lateinit var mUploadSpeedView: MFMarqueeView
    private lateinit var mUploadSpeedUnitView: MFTextView
    private lateinit var mX1LottieDoneView: X5QoSDoneLottieView
    private lateinit var mX1ArrowLottieView: X5QoSArrowLottieView
    private lateinit var mX1PageIndicator: ImageView
    private lateinit var mX1QosView: ImageView
    private lateinit var mX1QosLView: ImageView
    private lateinit var mX1QosRView: ImageView
    private lateinit var mOnlineDeviceCountView: MFTextView
    private lateinit var mSysRunUptimeView: MFTextView
    private lateinit var mSysRunUptimeUnitView: TextView
    private lateinit var mCpuUsageView: MFTextView

    /**
     * 首页控件的显示状态
     */
    interface IViewShowState {
        /**
         * Applies one complete widget configuration; each call overwrites what a previous state
         * set, so states can be re-applied freely on every update.
         */
        fun show()
    }

    /**
     * 在线状态：按路由器的qos状态显示加速控件
     */
    inner class OnlineState : IViewShowState {
        /**
         * When the router accelerates and a doing dialog is open, both qosOn and the button image
         * are left alone, because the dialog's completion listener calls qosOn later.
         */
        override fun show() {
            mX1LottieDoneView.visibility = View.VISIBLE
            mOfflineContainer.visibility = View.GONE
            mX1BannerView.visibility = View.GONE
            if (mViewModel.isQosAccelerator) {
                if (mX1LottieDoingView == null) {
                    // 不是用户点的qos on才主动播，点了的话要等加速对话框结束后才播qos on
                    mX1LottieDoneView.qosOn()
                    mX1QosView.setImageResource(R.drawable.x1_home_qos_off_iv_normal)
                }
            } else {
                mX1LottieDoneView.qosOff()
                // 右下角按钮是qos on
                mX1QosView.setImageResource(R.drawable.x1_home_qos_on_iv_normal)
            }
            mX1QosView.isEnabled = true
            mX1QosLView.setImageResource(R.drawable.x1_home_qos_left_decoration_iv_normal)
            mX1QosRView.setImageResource(R.drawable.x1_home_qos_right_decoration_iv_normal)
            mX1PageIndicator.setImageResource(R.drawable.x1_home_page1_indicator)
        }

    }

    /**
     * 离线状态：关闭qos动画，禁用qos按钮，显示离线横幅
     */
    inner class OfflineState : IViewShowState {
        /**
         * Any open doing dialog is dismissed so a pending qosOn cannot play while the router is
         * offline.
         */
        override fun show() {
            mX1LottieDoneView.visibility = View.INVISIBLE
            mOfflineContainer.visibility = View.VISIBLE
            mX1BannerView.visibility = View.VISIBLE
            mX1LottieDoingView?.dismissAllowingStateLoss()

            mX1LottieDoneView.qosOff()

            mX1QosView.isEnabled = false
            mX1QosView.setImageResource(R.drawable.x1_home_qos_disable_iv_normal)
            mX1QosLView.setImageResource(R.drawable.x1_home_qos_left_decoration_offline_iv_normal)
            mX1QosRView.setImageResource(R.drawable.x1_home_qos_right_decoration_offline_iv_normal)
            mX1PageIndicator.setImageResource(R.drawable.x1_home_page1_indicator_offline)
        }

    }

    /**
     * wan link 模式下按在线状态显示，否则qos关并禁用
     */
    inner class WanLinkState : IViewShowState {
        /**
         * Outside wan link mode the page is shown as disabled, whatever isOnline says, and the
         * device count is replaced by "--".
         */
        override fun show() {

            if (mViewModel.isRouterWanLinkMode) {
                if (isOnline) {
                    onlineState.show()
                } else {
                    offlineState.show()
                }
            } else {
                mX1LottieDoneView.visibility = View.VISIBLE
                mOfflineContainer.visibility = View.GONE
                mX1BannerView.visibility = View.GONE
                mX1LottieDoneView.qosOff()

                mOnlineDeviceCountView.setMFText("--")

                mX1QosView.isEnabled = false
                mX1QosView.setImageResource(R.drawable.x1_home_qos_disable_iv_normal)
                mX1QosLView.setImageResource(R.drawable.x1_home_qos_left_decoration_offline_iv_normal)
                mX1QosRView.setImageResource(R.drawable.x1_home_qos_right_decoration_offline_iv_normal)
                mX1PageIndicator.setImageResource(R.drawable.x1_home_page1_indicator_offline)
            }
        }
    }

    /**
     * Non-null from a successful setQos(true) until the dialog's dismissClick callback;
     * OnlineState reads it to decide whether it may start qosOn itself.
     */
    private var mX1LottieDoingView: X5QoSDoingDialogFragment? = null

    /**
     * The inner state objects are built with the fragment but touch only views, so show() is safe
     * to call only after initWidgets.
     */
    private val onlineState = OnlineState()
    private val offlineState = OfflineState()
    private val wanLinkState = WanLinkState()

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mDownloadSpeedView = root.findViewById(R.id.tv_download_speed)
        mDownloadSpeedUnitView = root.findViewById(R.id.tv_download_speed_unit)
        mUploadSpeedView = root.findViewById(R.id.tv_upload_speed)
        mUploadSpeedUnitView = root.findViewById(R.id.tv_upload_speed_unit)
        mX1LottieDoneView = root.findViewById(R.id.iv_x1_lottie)
        mX1ArrowLottieView = root.findViewById(R.id.iv_x1_lottie_arrow)
        mOnlineDeviceCountView = root.findViewById(R.id.tv_device_count)
        mSysRunUptimeView = root.findViewById(R.id.tv_sys_run_uptime)
        mSysRunUptimeUnitView = root.findViewById(R.id.tv_sys_run_uptime_unit)
        mCpuUsageView = root.findViewById(R.id.tv_cpu_usage_rate)
        mX1QosView = root.findViewById(R.id.iv_qos)
        mX1QosLView = root.findViewById(R.id.iv_qos_left)
        mX1QosRView = root.findViewById(R.id.iv_qos_right)
        mX1PageIndicator = root.findViewById(R.id.iv_jump_to_page_2)
        mOfflineContainer = root.findViewById(R.id.fl_local_offline_container)
        mX1BannerView = root.findViewById(R.id.x1_banner_view)

        // The arrow animation is attached before viewEvents so that animation listeners and clicks
        // can reach it from their first use.
        mX1LottieDoneView.setArrowLottieView(mX1ArrowLottieView)

        viewEvents()
    }

    override fun initializeDataOnlyOnce() {
        super.initializeDataOnlyOnce()
        mViewModel.checkUpGlideGuide()
    }

    override fun initData() {
        super.initData()
        // Posting defers the reset until the views are attached; the topology and online
        // subscriptions start from the second posted block.
        mDownloadSpeedView.post {
            mDownloadSpeedView.animNewText("0")
        }

        mUploadSpeedView.post {
            mUploadSpeedView.animNewText("0")
            onTopologyChanged()
            onRouterOnlineChanged()
        }

        // Outside wan link mode the disabled look is applied at once instead of waiting for the
        // first topology result.
        if (!mViewModel.isRouterWanLinkMode) {
            wanLinkState.show()
        }
    }


    private fun viewEvents() {
        // throttleFirst keeps only the first tap in each 500 ms window; the empty error handler
        // stops a stream error from crashing, and the stream then ends.
        mX1PageIndicator
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    // 跳转到第二个页面
                    mViewModel.jumpToPage(1)
                },
                {
                }
            ).addTo(mCompositeDisposable)

        // The button image shows the action a tap will take: the off image while accelerating and
        // the on image otherwise.
        mX1LottieDoneView.setAnimCompleteListener {
            if (mX1LottieDoneView.isQosAccelerator()) {
                mX1QosView.setImageResource(R.drawable.x1_home_qos_off_iv_normal)
            } else {
                mX1QosView.setImageResource(R.drawable.x1_home_qos_on_iv_normal)
            }
        }

        mX1QosView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    // Taps do nothing unless the router is in wan link mode and online; the
                    // direction comes from the animation view's state, not the view model flag.
                    if (mViewModel.isRouterWanLinkMode && isOnline) {
                        if (!mX1LottieDoneView.isQosAccelerator()) {
                            // 开启qos，成功后显示加速对话框
                            mViewModel.setQos(true) {
                                if (it) {
                                    // qosOn waits for the dialog's own animation to end, so the
                                    // two animations never run at once.
                                    mX1LottieDoingView = X5QoSDoingDialogFragment()
                                        .setAnimCompleteListener {
                                            mX1LottieDoneView.qosOn()
                                        }
                                        .dismissClick {
                                            // Clearing the field lets later OnlineState calls
                                            // start qosOn directly again.
                                            mX1LottieDoingView = null
                                        }
                                        .show(requireActivity())
                                }
                            }
                        } else {
                            // 关闭qos
                            mViewModel.setQos(false) {
                                if (it) mX1LottieDoneView.qosOff()
                            }
                        }
                    }
                },
                {

                }
            ).addTo(mCompositeDisposable)

        // offline banner click
        mX1BannerView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    // Opens InternetAccessTypeActivity from the offline banner.
                    startActivity(Intent(context, InternetAccessTypeActivity::class.java))
                },
                {

                }
            ).addTo(mCompositeDisposable)
    }


    /**
     * 显示默认速率
     */
    private fun setDefault(zero: String) {
        // The unit is always reset to KB/s, because a previous reading may have left a larger unit
        // beside the zero.
        mDownloadSpeedView.animNewText(zero)
        mDownloadSpeedUnitView.setMFText("KB/s")
        mUploadSpeedView.animNewText(zero)
        mUploadSpeedUnitView.setMFText("KB/s")
    }

    /**
     * 处理从Xr2142tTopology中解析下行、上行速率
     */
    private fun handleSpeed() {
        // With no router info or an offline router both speeds show "0" instead of stale values.
        val topologyBean = mViewModel.routerInfo
        if (topologyBean == null) {
            setDefault("0")
            return
        } else {
            if (mViewModel.isOffline) {
                setDefault("0")
                return
            }
            var downSpeedD = 0.0
            var upSpeedD = 0.0
            try {
                // A null speed counts as "0.0". If upSpeed fails to parse, downSpeed is never
                // parsed and both stay 0.0; if only downSpeed fails, the parsed up value is kept
                // and down stays 0.0.
                upSpeedD = (topologyBean.upSpeed ?: "0.0").toDouble()
                downSpeedD = (topologyBean.downSpeed ?: "0.0").toDouble()
            } catch (_: java.lang.Exception) {

            }
            // Each value is formatted back to text such as "0.0" and split by getRouterSpeed into
            // a display number and a unit.
            val (downSpeed, downUnit) = DeviceHelper.getRouterSpeed(downSpeedD.toString())
            val (upSpeed, upUnit) = DeviceHelper.getRouterSpeed(upSpeedD.toString())
            mDownloadSpeedView.animNewText(downSpeed)
            mDownloadSpeedUnitView.setMFText(downUnit)
            mUploadSpeedView.animNewText(upSpeed)
            mUploadSpeedUnitView.setMFText(upUnit)
            return
        }
    }

    /**
     * Starts as true, so a wan link router counts as online until routerOnlineLiveData delivers
     * its first value.
     */
    private var isOnline = true

    private fun onTopologyChanged() {
        // Results are moved to the main thread because the handler writes to views. Each emission
        // refreshes all statistics before re-applying the display state, and an error is only
        // logged and ends the stream.
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                handleSpeed()
                mOnlineDeviceCountView.setMFText(mViewModel.activeDeviceCount)
                val (sysRuntime, sysRuntimeUnit) = mViewModel.runUpTime
                mSysRunUptimeView.setMFText(sysRuntime)
                mSysRunUptimeUnitView.text = sysRuntimeUnit
                mCpuUsageView.setMFText(mViewModel.cpuUsage)

                // 拓扑更新后刷新显示状态
                wanLinkState.show()
            }, {
                DLog.d("Router-Info ,queryTopology is error,failMsg: ${it.message}")
            }).addTo(mCompositeDisposable)
    }

    /**
     * 路由器在线状态变化时刷新显示状态
     */
    private fun onRouterOnlineChanged() {
        // Observed with the fragment as lifecycle owner, so values arrive only while it is active;
        // the stored flag is also read by the QoS click handler.
        mViewModel.routerOnlineLiveData.observe(this) { online ->
            isOnline = online
            wanLinkState.show()
        }
    }

}
