/*
 * Guides setup of a device's uplink: the user picks cellular or wired, or a ConfigNetworkTypeEvent
 * on RxBus supplies a type, and the screen then checks the product before configuring that path.
 * startConfigureProduct swaps the welcome scroll view for a spinning check view, asks the view
 * model for the product's base info, runs it through ConfigBindDispatcher's support and work-mode
 * checks, then hands it to processCheckResult, which branches on mConfigNetworkType. Each branch
 * is a chain of view-model calls whose callbacks either call startBinding or hide the check view
 * and open a follow-up screen or toast. Subscriptions are added to mCompositeDisposable or given
 * it.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.globalLayouts
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.HgUpLinkResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.SimStatusResponse
import realtek.smart.welmerex.com.device.bussiness.UpLinkNetworkMode
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigNetworkType
import realtek.smart.welmerex.com.device.config.ConfigNetworkTypeEvent
import realtek.smart.welmerex.com.device.config.ConfigInternetAccessHelpEvent
import realtek.smart.welmerex.com.device.config.ConfigSimStateEvent
import realtek.smart.welmerex.com.device.config.common.ConfigPhoneConnectWifiActivity
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ConfigCellularGuideActivity : BaseConfigActivity() {

    private val mViewModel: ConfigManagerViewModel by viewModels()

    private lateinit var mWelcomeContainer: ScrollView
    private lateinit var mCheckContainer: ViewGroup
    private lateinit var mCheckAnimView: ImageView
    private var mImmersionBar: ImmersionBar? = null

    /**
     * Path chosen for the current check; the buttons set only CELLULAR or WIRED, so DHCP arrives
     * only through a ConfigNetworkTypeEvent, and it is read only after the asynchronous product
     * checks finish.
     */
    private var mConfigNetworkType: ConfigNetworkType = ConfigNetworkType.UNDEFINED

    override fun getContentLayoutId(): Int = R.layout.config_cellular_guide_activity

    override fun initWidgets() {
        super.initWidgets()
        // The built ImmersionBar is kept in a field; init() applies the navigation bar color and
        // title bar settings configured in the chain.
        mImmersionBar =
            ImmersionBar.with(this).navigationBarColor(R.color.app_color_FF_1D1D20).titleBar(
                R.id.title_bar
            ).apply {
                this.init()
            }

        mWelcomeContainer = findViewById(R.id.scroll_view)
        mCheckContainer = findViewById(R.id.ll_check)
        mCheckAnimView = findViewById(R.id.iv_check)

        // Runs after the three views are found, because viewEvent subscribes to them and
        // showCheckingView later toggles them.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        // Subscribes to RxBus here, so a type event posted by another screen restarts the product
        // check on this one.
        handleRxBusEvent()
    }

    @SuppressLint("CheckResult")
    private fun viewEvent() {
        // Scroll the welcome page to the bottom once, after the first layout pass
        var disposable: Disposable? = null
        // The subscription disposes itself on the first layout callback, so the scroll to the
        // bottom happens once rather than on every later layout pass.
        disposable = mWelcomeContainer.globalLayouts().subscribe {
            mWelcomeContainer.fullScroll(ScrollView.FOCUS_DOWN)
            disposable?.dispose()
        }
        // Also tracked by the composite so it is released on teardown even if no layout pass ever
        // fires.
        disposable?.addTo(mCompositeDisposable)
        // throttleFirst drops taps within 500 ms of an accepted one: taps at 0 ms and 300 ms start
        // one check, a tap at 600 ms starts another; the empty error handler swallows stream
        // errors.
        findViewById<View>(R.id.btn_cellular_network).clicks().throttleFirst(
            500,
            TimeUnit.MILLISECONDS,
        ).subscribe(
            {
                // The type is stored before the check starts because processCheckResult reads the
                // field only when the asynchronous checks succeed.
                mConfigNetworkType = ConfigNetworkType.CELLULAR
                startConfigureProduct()
            },
            {}).addTo(
            mCompositeDisposable,
        )
        findViewById<View>(R.id.btn_wired_network).clicks().throttleFirst(
            500,
            TimeUnit.MILLISECONDS,
        ).subscribe(
            {
                mConfigNetworkType = ConfigNetworkType.WIRED
                startConfigureProduct()
            },
            {}).addTo(
            mCompositeDisposable,
        )
    }

    private fun handleRxBusEvent() {
        // Delivered on the main thread because the handler toggles views and starts the check.
        RxBus.get().toObservable(ConfigNetworkTypeEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // An UNDEFINED event keeps the previous choice but still reruns the check, so it
            // repeats the last selected path.
            if (ConfigNetworkType.UNDEFINED != it.type) {
                mConfigNetworkType = it.type
            }
            startConfigureProduct()
        }.addTo(mCompositeDisposable)
    }

    private fun startConfigureProduct() {
        // 检查当前是否成功连接了产品的Wi-Fi
        showCheckingView(true)
        // Any error from checkProduct hides the check view and opens
        // ConfigPhoneConnectWifiActivity; a success continues through the dispatcher's two checks.
        mViewModel.checkProduct().observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                // A null or differently typed data throws here, and RxJava's lambda observer
                // routes that throw to the error callback below.
                val baseInfo = it.data!! as HgBaseResponse
                // The first lambda of each dispatcher call hides the check view; the trailing
                // lambda goes on, so processCheckResult runs only when both the support and the
                // work-mode calls take their trailing lambda.
                ConfigBindDispatcher.checkProductSupportBinding(baseInfo,
                    { showCheckingView(false) }) {
                    ConfigBindDispatcher.checkProductWorkMode(baseInfo, { showCheckingView(false) }) {
                        processCheckResult(baseInfo)
                    }
                }
            }, {
                showCheckingView(false)
                showPhoneConnectWifi()
            },
        ).addTo(mCompositeDisposable)
    }

    /**
     * Shows either the welcome scroll view or the check view, never both; every terminal callback
     * of a check calls this with false.
     */
    private fun showCheckingView(show: Boolean) {
        if (show) {
            mWelcomeContainer.visibility = View.GONE
            mCheckContainer.visibility = View.VISIBLE
            // Clearing first means a repeated call starts one fresh rotation instead of layering
            // on a running one.
            mCheckAnimView.clearAnimation()
            AnimationUtil.rotateRepeat(mCheckAnimView, 1000)
        } else {
            mWelcomeContainer.visibility = View.VISIBLE
            mCheckContainer.visibility = View.GONE
            mCheckAnimView.clearAnimation()
        }
    }

    private fun showPhoneConnectWifi() {
        ctx()!!.let {
            it.startActivity(Intent(it, ConfigPhoneConnectWifiActivity::class.java))
        }
    }

    private fun processCheckResult(info: HgBaseResponse) {
        // UNDEFINED falls into the empty else branch, which starts no configuration call.
        when (mConfigNetworkType) {
            ConfigNetworkType.WIRED -> {
                // 有线
                startWired(info)
            }
            ConfigNetworkType.DHCP -> {
                // DHCP
                startDhcp()
            }
            ConfigNetworkType.CELLULAR -> {
                // 蜂窝
                startCellular(info)
            }
            else -> {}
        }
    }

    private fun checkRouterNetStatus() {
        // Called only after the uplink check reports a state other than "0".
        mViewModel.checkRouterNetStatus().subscribe(
            {
                showCheckingView(false)
                // A null data or netState makes the comparison false, so it takes the no-internet
                // branch.
                if ("1" == it.data?.netState) {
                    // 可以联网，那么可以进入绑定环节
                    mViewModel.startBinding()
                } else {
                    // Records WIRED as the failing type in a sticky event posted before
                    // ConfigCellularInternetAccessActivity is started.
                    RxBus.get()
                        .postSticky(ConfigInternetAccessHelpEvent(ConfigNetworkType.WIRED))
                    // 提示设备无法联网，并给出解决方法
                    startActivity(
                        Intent(
                            this,
                            ConfigCellularInternetAccessActivity::class.java,
                        ),
                    )
                }
            }, {
                // A failed status request keeps the user here with a warning toast and the welcome
                // view restored.
                ToastUtils.toastWarning(strRes(R.string.product_router_loading_phone_connected_wifi))
                showCheckingView(false)
            },
        ).addTo(mCompositeDisposable)
    }

    private fun checkRouterUpLinkStatus(info: HgBaseResponse) {
        mViewModel.checkRouterUpLinkStatus(mCompositeDisposable, info,
            object : ProductServiceCallback<HgUpLinkResponse> {
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(data: HgUpLinkResponse) {
                    // "0" leads to ConfigCellularWiredActivity; any other value, null included,
                    // goes on to the internet check, which leaves the check view showing until it
                    // finishes.
                    if ("0" == data.upLinkState) {
                        showCheckingView(false)
                        startActivity(
                            Intent(
                                this@ConfigCellularGuideActivity,
                                ConfigCellularWiredActivity::class.java,
                            ),
                        )
                    } else {
                        checkRouterNetStatus()
                    }
                }

                override fun onError(t: Throwable) {
                    showCheckingView(false)
                    ToastUtils.toastWarning(strRes(R.string.product_router_loading_phone_connected_wifi))
                }
            },
        )
    }

    private fun startWired(info: HgBaseResponse) {
        // Sends uplink mode "2" for the wired path; success moves to the uplink check, failure
        // restores the welcome view with a toast.
        mViewModel.setUpLinkNetworkMode(mCompositeDisposable, UpLinkNetworkMode("2"),
            object : ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(data: QuickInstallData) {
                    checkRouterUpLinkStatus(info)
                }

                override fun onError(t: Throwable) {
                    ToastUtils.toastWarning(strRes(R.string.product_router_loading_phone_connected_wifi))
                    showCheckingView(false)
                }
            },
        )
    }

    private fun startDhcp() {
        // DHCP path: after setDhcp succeeds, testServer(1) decides between binding and the
        // internet-access help screen tagged DHCP.
        mViewModel.setDhcp(mCompositeDisposable,
            object : ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(data: QuickInstallData) {
                    // The check view stays visible through this second request and is hidden in
                    // whichever callback ends it.
                    mViewModel.testServer(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                showCheckingView(false)
                                mViewModel.startBinding()
                            }, {
                                showCheckingView(false)
                                RxBus.get()
                                    .postSticky(
                                        ConfigInternetAccessHelpEvent(
                                            ConfigNetworkType.DHCP,
                                        ),
                                    )
                                startActivity(
                                    Intent(
                                        this@ConfigCellularGuideActivity,
                                        ConfigCellularInternetAccessActivity::class.java,
                                    ),
                                )
                            },
                        ).addTo(mCompositeDisposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.toastWarning(strRes(R.string.product_router_loading_phone_connected_wifi))
                    showCheckingView(false)
                }
            },
        )
    }

    private fun checkSimNetwork() {
        // Cellular internet test, reached only when the SIM state is "1"; success binds, failure
        // posts a CELLULAR help event and opens the help screen.
        mViewModel.testServer(2, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                showCheckingView(false)
                mViewModel.startBinding()
            }, {
                showCheckingView(false)
                RxBus.get()
                    .postSticky(ConfigInternetAccessHelpEvent(ConfigNetworkType.CELLULAR))
                startActivity(
                    Intent(
                        this@ConfigCellularGuideActivity,
                        ConfigCellularInternetAccessActivity::class.java,
                    ),
                )
            },
        ).addTo(mCompositeDisposable)
    }

    /**
     * Branches on simState: "0" opens ConfigCellularCellularActivity, "1" tests the network, "2"
     * or "3" opens the SIM lock screen, and anything else, or null, gives an invalid-state toast.
     */
    private fun checkSimStatus(info: HgBaseResponse) {
        mViewModel.checkSimStatus(mCompositeDisposable, info,
            object : ProductServiceCallback<SimStatusResponse> {
                override fun onSuccess(data: SimStatusResponse) {
                    data.simState?.let {
                        when (it) {
                            "0" -> {
                                showCheckingView(false)
                                startActivity(
                                    Intent(
                                        this@ConfigCellularGuideActivity,
                                        ConfigCellularCellularActivity::class.java,
                                    ),
                                )
                            }
                            "1" -> {
                                checkSimNetwork()
                            }
                            "2", "3" -> {
                                showCheckingView(false)
                                // The whole SIM response goes into a sticky event before
                                // ConfigCellularSimLockActivity starts, so it is posted ahead of
                                // that screen.
                                RxBus.get().postSticky(ConfigSimStateEvent(data))
                                startActivity(
                                    Intent(
                                        this@ConfigCellularGuideActivity,
                                        ConfigCellularSimLockActivity::class.java,
                                    ),
                                )
                            }
                            else -> {
                                showCheckingView(false)
                                ToastUtils.toastWarning(strRes(R.string.product_router_sim_invalid_state_change))
                            }
                        }
                    } ?: run {
                        showCheckingView(false)
                        ToastUtils.toastWarning(strRes(R.string.product_router_sim_invalid_state_change))
                    }
                }

                override fun onError(t: Throwable) {
                    ToastUtils.toastWarning(strRes(R.string.product_router_loading_phone_connected_wifi))
                    showCheckingView(false)
                }

                override fun onStart() {}
            },
        )
    }

    private fun startCellular(info: HgBaseResponse) {
        // Sends uplink mode "1" for the cellular path; only after the mode is set does the SIM
        // status check run, and a failure restores the welcome view with a toast.
        mViewModel.setUpLinkNetworkMode(mCompositeDisposable, UpLinkNetworkMode("1"),
            object : ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    super.onStart()
                }
                override fun onSuccess(data: QuickInstallData) {
                    checkSimStatus(info)
                }
                override fun onError(t: Throwable) {
                    ToastUtils.toastWarning(strRes(R.string.product_router_loading_phone_connected_wifi))
                    showCheckingView(false)
                }
            },
        )
    }
}
