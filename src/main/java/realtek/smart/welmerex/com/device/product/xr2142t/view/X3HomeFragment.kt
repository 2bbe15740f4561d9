/*
 * Fragment for a router home page that shows upload and download speed, online device count,
 * uptime and CPU usage, and switches the layout between online, offline and non-WAN-link looks.
 * Its data comes from a ProductHomeViewModel shared with the host activity. initData resets the
 * speeds to zero, then queues a topology query and a subscription to online-status LiveData. Each
 * topology result or status change refreshes the stat views and calls wanLinkState.show().
 * WanLinkState picks OnlineState, OfflineState or its own disabled layout from isRouterWanLinkMode
 * and the isOnline field. Clicks are throttled with RxBinding, and every subscription is added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ProductHomeViewModel
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.X1AirGameAcceleratorViewModel
import realtek.smart.welmerex.com.device.widget.HomeBannerView
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog
import realtek.smart.welmerex.com.widget.widget.MFMarqueeView

/**
 *  X3首页
 */
class X3HomeFragment : BaseMifonFragment() {

    /**
     * Scoped to the host activity, so routerInfo, online status and page jumps are shared with
     * anything else in that activity that uses this view model.
     */
    private val mViewModel: ProductHomeViewModel by activityViewModels()
    /**
     * Used only by the game button's click path in viewEvents.
     */
    private val mGameViewModel: X1AirGameAcceleratorViewModel by activityViewModels()

    /**
     * Each value view has its own unit view; handleSpeed and setDefaultSpeed always write a value
     * and its unit together.
     */
    private lateinit var mDownloadSpeedView: MFMarqueeView
    private lateinit var mDownloadSpeedUnitView: MFTextView
    private lateinit var mUploadSpeedView: MFMarqueeView
    private lateinit var mUploadSpeedUnitView: MFTextView

    private lateinit var mOnlineDeviceCountView: MFTextView
    private lateinit var mSysRunUptimeView: MFTextView
    private lateinit var mSysRunUptimeUnitView: TextView
    private lateinit var mCpuUsageView: MFTextView

    /**
     * The three game images are swapped together by the state classes, but only
     * mGameAccelerateView has a click handler.
     */
    private lateinit var mGameAccelerateView: ImageView
    private lateinit var mGameAccelerateLView: ImageView
    private lateinit var mGameAccelerateRView: ImageView

    private lateinit var mPageIndicator: ImageView

    /**
     * After any show() call, exactly one of these two containers is VISIBLE: the offline one only
     * in OfflineState, the online one otherwise.
     */
    private lateinit var mOfflineContainer: ViewGroup
    private lateinit var mOnlineContainer: ViewGroup
    private lateinit var mBannerView: HomeBannerView

    /**
     * Their images depend on the product type and are chosen in initData.
     */
    private lateinit var mOnlineView: ImageView
    private lateinit var mOfflineView: ImageView

    /**
     * 路由器是否在线
     */
    private var isOnline: Boolean = true

    /**
     * Inner classes, so they can reach the fragment's views; WanLinkState chooses between the
     * other two.
     */
    private val onlineState: OnlineState = OnlineState()
    private val offlineState: OfflineState = OfflineState()
    private val wanLinkState: WanLinkState = WanLinkState()

    override fun getContentLayoutId(): Int {
        return R.layout.x3_home_page1
    }

    /**
     * Assigns every lateinit view field; touching one before this runs throws
     * UninitializedPropertyAccessException. viewEvents comes last because it subscribes to clicks
     * on these views.
     */
    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mDownloadSpeedView = root.findViewById(R.id.tv_download_speed)
        mDownloadSpeedUnitView = root.findViewById(R.id.tv_download_speed_unit)
        mUploadSpeedView = root.findViewById(R.id.tv_upload_speed)
        mUploadSpeedUnitView = root.findViewById(R.id.tv_upload_speed_unit)

        mOnlineDeviceCountView = root.findViewById(R.id.tv_device_count)
        mSysRunUptimeView = root.findViewById(R.id.tv_sys_run_uptime)
        mSysRunUptimeUnitView = root.findViewById(R.id.tv_sys_run_uptime_unit)
        mCpuUsageView = root.findViewById(R.id.tv_cpu_usage_rate)

        mGameAccelerateView = root.findViewById(R.id.iv_x1_air_fun_game)
        mGameAccelerateLView = root.findViewById(R.id.iv_qos_left)
        mGameAccelerateRView = root.findViewById(R.id.iv_qos_right)

        mPageIndicator = root.findViewById(R.id.iv_jump_to_page_2)

        mOfflineContainer = root.findViewById(R.id.fl_local_offline_container)
        mOnlineContainer = root.findViewById(R.id.fl_x3_x3plus_online_container)
        mBannerView = root.findViewById(R.id.x1_banner_view)

        mOnlineView = root.findViewById(R.id.iv_online)
        mOfflineView = root.findViewById(R.id.iv_offline)

        viewEvents()
    }


    override fun initializeDataOnlyOnce() {
        super.initializeDataOnlyOnce()
        mViewModel.checkUpGlideGuide()
    }

    override fun initData() {
        super.initData()
        // Seeds isOnline from the view model so the first wanLinkState.show() below has a value
        // before the LiveData emits.
        isOnline = !mViewModel.isOffline

        // post queues the work on the view's message queue, so it runs after this method returns.
        mUploadSpeedView.post {
            mUploadSpeedView.animNewText("0")
        }
        mDownloadSpeedView.post {
            mDownloadSpeedView.animNewText("0")
        }
        // Queued after the two zero resets, so speeds written by handleSpeed are not overwritten
        // by the "0" placeholders.
        mUploadSpeedUnitView.post {
            onTopologyChanged()
            onRouterOnlineChanged()
        }

        // Applies a layout at once from the seeded isOnline; later topology results and status
        // changes apply it again.
        wanLinkState.show()

        // Only ROUTER_SR3101FA and its PLUS variant get the x3_plus images; every other product
        // type gets the x4 images.
        if (mViewModel.productType == ProductType.ROUTER_SR3101FA || mViewModel.productType == ProductType.ROUTER_SR3101FA_PLUS) {
            mOnlineView.setImageResource(R.drawable.x3_plus_online)
            mOfflineView.setImageResource(R.drawable.x3_plus_offline)
        } else {
            mOnlineView.setImageResource(R.drawable.x4_online)
            mOfflineView.setImageResource(R.drawable.x4_offline)
        }
    }

    /**
     * 事件处理
     */
    private fun viewEvents() {
        // throttleFirst drops any click within 500 ms of the last accepted one; the empty error
        // handler swallows stream errors.
        mPageIndicator.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mViewModel.jumpToPage(1)
            }) { }.addTo(mCompositeDisposable)

        // Shows a loading dialog, then either queries the Qiyou status or, if installing is not
        // supported, opens the help page at once. Every path dismisses the dialog.
        mGameAccelerateView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val mLoadingDialog: LoadingDialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_querying));
                if (mViewModel.isSupportInstallQiYouGame) {
                    mGameViewModel.getQiyouGameSpeedStatus()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            mLoadingDialog.dismiss()
                            // Only status "0" opens the help page. Any other value, including a
                            // null data, shows the confirm dialog that leads to
                            // X3GameAcceleratorActivity.
                            if (response.data?.qiyouStatus == "0") {
                                val url: String = mGameViewModel.getUrl()
                                QiyouAcceleratorActivity.startHelpDetail(requireContext(), url)
                            } else {
                                MFDialogUtils.showConfirmDialog(
                                    strRes(R.string.product_qiyou_game_accelerator_plug_in),
                                    strRes(R.string.product_router_more_game_accelerator),
                                    strRes(R.string.product_qiyou_game_accelerator_cancel),
                                    strRes(R.string.product_qiyou_game_accelerator_more_game_accelerator),
                                    msgGravity = Gravity.START
                                ).sureClick {
                                    this.startActivity(
                                        Intent(
                                            context,
                                            X3GameAcceleratorActivity::class.java
                                        )
                                    )
                                }.show()
                            }
                        }, {
                            // On a failed query, the help page still opens with the view model's
                            // URL.
                            mLoadingDialog.dismiss()
                            val url: String = mGameViewModel.getUrl()
                            QiyouAcceleratorActivity.startHelpDetail(requireContext(), url)
                        })
                        .addTo(mCompositeDisposable)
                } else {
                    mLoadingDialog.dismiss()
                    val url: String = mGameViewModel.getUrl()
                    QiyouAcceleratorActivity.startHelpDetail(requireContext(), url)
                }
            }) { }.addTo(mCompositeDisposable)

        // The banner is VISIBLE only in OfflineState, so this path is reachable only from the
        // offline layout.
        mBannerView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val intent: Intent = Intent(context, InternetAccessTypeActivity::class.java)
                startActivity(intent)
            }) { }.addTo(mCompositeDisposable)

    }


    /**
     * Always labels the given value with the fixed unit "KB/s", without passing it through
     * DeviceHelper.
     */
    private fun setDefaultSpeed(defaultSpeed: String) {
        mDownloadSpeedView.animNewText(defaultSpeed)
        mDownloadSpeedUnitView.setMFText("KB/s")

        mUploadSpeedView.animNewText(defaultSpeed)
        mUploadSpeedUnitView.setMFText("KB/s")
    }

    /**
     * Shows zero speeds when routerInfo is null or the router is offline. Otherwise it parses both
     * speed strings to doubles, turns each back into a string and lets DeviceHelper.getRouterSpeed
     * split it into a value and a unit.
     */
    private fun handleSpeed() {
        val routerInfo = mViewModel.routerInfo
        if (routerInfo == null || (routerInfo as Any) is Void) {
            setDefaultSpeed("0")
        } else {
            if (mViewModel.isOffline) {
                setDefaultSpeed("0")
            } else {
                var downSpeed = 0.0
                var upSpeed = 0.0
                // upSpeed is parsed first. If it throws, downSpeed is never parsed and stays 0.0.
                // If only downSpeed throws, upSpeed keeps its value: up "12.5", down "abc" gives
                // 12.5 and 0.0.
                try {
                    upSpeed = routerInfo.upSpeed?.toDouble() ?: 0.0
                    downSpeed = routerInfo.downSpeed?.toDouble() ?: 0.0
                } catch (e: Exception) {
                }
                // A missing speed reaches getRouterSpeed as "0.0", because Double.toString keeps
                // the decimal.
                val downResult =
                    DeviceHelper.getRouterSpeed(downSpeed.toString())
                val upResult =
                    DeviceHelper.getRouterSpeed(upSpeed.toString())

                mDownloadSpeedView.animNewText(downResult.first)
                mDownloadSpeedUnitView.setMFText(downResult.second)
                mUploadSpeedView.animNewText(upResult.first)
                mUploadSpeedUnitView.setMFText(upResult.second)
            }
        }
    }

    /**
     * The emitted topology is not read. Each emission makes the handler read the view model's
     * derived properties. An error is only logged, so the views keep their last values.
     */
    private fun onTopologyChanged() {
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ topology ->
                handleSpeed()
                //在线设备
                mOnlineDeviceCountView.setMFText(mViewModel.activeDeviceCount)
                //在线时长
                val pair: Pair<String, String> = mViewModel.runUpTime
                // runUpTime supplies the number in first and its unit in second.
                mSysRunUptimeView.setMFText(pair.first)
                mSysRunUptimeUnitView.setText(pair.second)
                //cpu使用率
                mCpuUsageView.setMFText(mViewModel.cpuUsage)
                // Runs last, so in non-WAN-link mode its "--" replaces the device count just set
                // above.
                wanLinkState.show()
            }) { throwable -> DLog.d("Router-Info ,queryTopology is error,failMsg: " + throwable.message) }
            .addTo(mCompositeDisposable)
    }

    /**
     * The fragment is the lifecycle owner, so updates arrive only while it is started. Each value
     * is stored in isOnline before the layout is applied again.
     */
    private fun onRouterOnlineChanged() {
        mViewModel.routerOnlineLiveData.observe(this, Observer { online ->
            isOnline = online
            wanLinkState.show()
        })
    }

    interface IViewShowState {
        fun show()
    }


    /**
     * Online status matters only in WAN-link mode. Otherwise it shows the online container,
     * disables the game button, shows "--" devices and uses the offline decorations.
     */
    inner class WanLinkState : IViewShowState {
        override fun show() {
            if (mViewModel.isRouterWanLinkMode) {
                if (isOnline) {
                    onlineState.show()
                } else {
                    offlineState.show()
                }
            } else {
                mOnlineContainer.visibility = View.VISIBLE
                mGameAccelerateView.setImageResource(R.drawable.x1_air_fun_game_disable_iv_normal)

                mOfflineContainer.visibility = View.GONE
                mBannerView.visibility = View.GONE

                mOnlineDeviceCountView.setMFText("--")
                mGameAccelerateView.isEnabled = false

                mGameAccelerateLView.setImageResource(R.drawable.x1_home_qos_left_decoration_offline_iv_normal)
                mGameAccelerateRView.setImageResource(R.drawable.x1_home_qos_right_decoration_offline_iv_normal)
                mPageIndicator.setImageResource(R.drawable.x1_home_page1_indicator_offline)
            }
        }
    }

    /**
     * Leaves the device count alone, so the value from the last topology result stays.
     */
    inner class OnlineState : IViewShowState {
        override fun show() {
            mOnlineContainer.visibility = View.VISIBLE
            mGameAccelerateView.setImageResource(R.drawable.x1_air_fun_game_on_iv_normal)

            mOfflineContainer.visibility = View.GONE
            mBannerView.visibility = View.GONE

            mGameAccelerateView.isEnabled = true

            mGameAccelerateLView.setImageResource(R.drawable.x1_home_qos_left_decoration_iv_normal)
            mGameAccelerateRView.setImageResource(R.drawable.x1_home_qos_right_decoration_iv_normal)

            mPageIndicator.setImageResource(R.drawable.x1_home_page1_indicator)
        }

    }

    /**
     * The only state that shows the banner and the offline container; it also disables the game
     * button.
     */
    inner class OfflineState : IViewShowState {
        override fun show() {
            mOnlineContainer.visibility = View.GONE
            mGameAccelerateView.setImageResource(R.drawable.x1_air_fun_game_disable_iv_normal)

            mGameAccelerateView.isEnabled = false
            mOfflineContainer.visibility = View.VISIBLE
            mBannerView.visibility = View.VISIBLE

            mGameAccelerateLView.setImageResource(R.drawable.x1_home_qos_left_decoration_offline_iv_normal)
            mGameAccelerateRView.setImageResource(R.drawable.x1_home_qos_right_decoration_offline_iv_normal)
            mPageIndicator.setImageResource(R.drawable.x1_home_page1_indicator_offline)
        }

    }
}
