/*
 * Runs the home screen of a router product. It binds the layout's views, routes throttled clicks
 * to feature pages and renders router state supplied by HomeViewModel. getTopology shows the
 * loading state and asks the view model for topology. onTopologyChanged turns each topology
 * emission into mHomeViewBean, mPageViewState and mBannerViewState, and the setters of the last
 * two re-render the page containers and the speed banner at once. LiveData observers for
 * connection type, online status, unbinding, restore and unread SMS update the same state, and
 * every Rx subscription is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.ProductFunction
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomeBannerViewState
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomePageViewState
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomeViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.HomeViewModel
import realtek.smart.welmerex.com.device.util.ProductPreferenceSettingsDatabaseUtils
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFAlertDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle
import realtek.smart.welmerex.com.widget.widget.MFConfirmDialog
import realtek.smart.welmerex.com.widget.widget.MFMarqueeView
import java.util.concurrent.TimeUnit

/**
 * The lateinit views are read by both state setters, so no state may be assigned before
 * initWidgets has filled them.
 */
class HomeActivity : BaseMifonActivity() {

    /**
     * Obtained through the activity-scoped viewModels delegate, so the same view model outlives
     * configuration changes of this activity.
     */
    internal val mViewModel: HomeViewModel by viewModels()

    /**
     * Stays null until the first topology emission, so the detail and advanced-settings clicks
     * fall back to an empty MAC and switchBannerViewState passes null to the speed getters.
     */
    internal var mHomeViewBean: HomeViewBean? = null

    private lateinit var mLoadingContainer: ViewGroup
    private lateinit var mLoadingView: ImageView

    private lateinit var mOnlineContainer: ViewGroup
    private lateinit var mProductView: ViewGroup
    private lateinit var mProductIconView: ImageView
    internal lateinit var mProductNameView: TextView
    private lateinit var mUploadView: MFMarqueeView
    private lateinit var mUploadUnitView: MFTextView
    private lateinit var mDownloadView: MFMarqueeView
    private lateinit var mDownloadUnitView: MFTextView
    private lateinit var mJoinUpDeviceContainer: ViewGroup
    internal lateinit var mJoinUpDeviceView: TextView
    private lateinit var mCellularTrafficManagerContainer: ViewGroup
    private lateinit var mMobileNetworkContainer: ViewGroup
    internal lateinit var mMobileNetworkFlightView: ImageView
    internal lateinit var mMobileNetworkView: TextView
    private lateinit var mMobileSmsContainer: ViewGroup
    private lateinit var mMobileSmsRedDotView: ImageView
    private lateinit var mMobileSmsTipsView: TextView
    private lateinit var mParentControlsContainer: ViewGroup
    private lateinit var mLockFrequencyContainer: ViewGroup
    private lateinit var mAccessTypeContainer: ViewGroup
    internal lateinit var mAccessTypeView: TextView
    private lateinit var mOfflineContainer: ViewGroup
    private lateinit var mBannerView: HomeBannerView

    /**
     * Every assignment re-renders through switchPageViewState, even when the value is unchanged;
     * the Loading initializer does not run the setter, which is why initData calls
     * switchPageViewState itself.
     */
    internal var mPageViewState: HomePageViewState = HomePageViewState.Loading
        set(value) {
            field = value
            switchPageViewState()
        }
    /**
     * Every assignment recomputes both speed readouts and the banner; the Normal initializer does
     * not run the setter, so the speed views are seeded with "0" in initData instead.
     */
    internal var mBannerViewState: HomeBannerViewState = HomeBannerViewState.Normal
        set(value) {
            field = value
            switchBannerViewState()
        }

    /**
     * One slot shared by the unbinding and restore observers: each shows its alert only while this
     * is null, so at most one of the two alerts is opened at a time.
     */
    internal var mIllegalStateTipsDialog: MFAlertDialog? = null
    /**
     * While non-null, getRouterNewVersionStatus returns early, so a second upgrade check is not
     * started.
     */
    internal var mRouterNewestTipsDialog: MFConfirmDialog? = null

    /**
     * Holds the last lifecycle event seen by initActivityEvent; it starts at ON_CREATE, so the
     * upgrade check stays off until ON_START or ON_RESUME has been recorded.
     */
    private var mActivityEvent = Lifecycle.Event.ON_CREATE

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_home_activity
    }

    /**
     * Looks up every view first and binds clicks last.
     */
    override fun initWidgets() {
        super.initWidgets()

        mLoadingContainer = findViewById(R.id.ll_loading)
        mLoadingView = findViewById(R.id.iv_loading)

        mOnlineContainer = findViewById(R.id.ll_online_container)
        mProductView = findViewById(R.id.fl_router_home_router)
        mProductIconView = findViewById(R.id.iv_router_home_router_icon)
        mProductNameView = findViewById(R.id.tv_router_home_router_name)
        mUploadView = findViewById(R.id.tv_speed_upload)
        mUploadUnitView = findViewById(R.id.tv_speed_upload_unit)
        mDownloadView = findViewById(R.id.tv_speed_download)
        mDownloadUnitView = findViewById(R.id.tv_speed_download_unit)
        mJoinUpDeviceContainer = findViewById(R.id.ll_router_device)
        mJoinUpDeviceView = findViewById(R.id.tv_online_device_tips)

        mCellularTrafficManagerContainer = findViewById(R.id.ll_cellular_traffic_manager)

        mMobileNetworkContainer = findViewById(R.id.ll_mobile_network)
        mMobileNetworkView = findViewById(R.id.tv_mobile_network_tips)
        mMobileNetworkFlightView = findViewById(R.id.iv_flight_mode)

        mMobileSmsContainer = findViewById(R.id.ll_mobile_sms_manager)
        mMobileSmsTipsView = findViewById(R.id.tv_mobile_sms_manager_tips)
        mMobileSmsRedDotView = findViewById(R.id.iv_mobile_sms_manager_red_dot)

        mParentControlsContainer = findViewById(R.id.constraint_layout_parental_controls_settings)
        mLockFrequencyContainer = findViewById(R.id.constraint_layout_lock_frequency_settings)
        mAccessTypeContainer = findViewById(R.id.constraint_layout_internet_access_settings)
        mAccessTypeView = findViewById(R.id.tv_access_type_desc)

        mOfflineContainer = findViewById(R.id.ll_offline_container)

        mBannerView = findViewById(R.id.router_home_banner_view)

        // Must stay after the lookups: it calls clicks() on these lateinit fields, and reading one
        // before assignment throws UninitializedPropertyAccessException.
        viewEvents()
    }

    /**
     * Order matters here: lifecycle tracking, view model setup, the first topology load, the
     * LiveData observers, an explicit render, and finally the sticky event subscription.
     */
    override fun initData() {
        super.initData()

        // Started before any topology request so mActivityEvent is already tracking when the first
        // topology arrives and the upgrade check reads it.
        initActivityEvent()

        // post queues the initial zero on the view's message queue, so the animation runs once the
        // current setup pass is over.
        mUploadView.post { mUploadView.animNewText("0") }
        mDownloadView.post { mDownloadView.animNewText("0") }

        // The router service is set up before getTopology, which calls into the same view model.
        mViewModel.initRouterService(mCompositeDisposable)
        // Sets mPageViewState to Loading before the request, so the spinner shows while the
        // topology loads.
        getTopology(true)

        // Fills clientConnectState, which onRouterOnlineChanged branches on.
        onClientConnectStateChanged()

        onSmsMessageUnreadChanged()

        onRouterOnlineChanged()

        // 非访客权限用户，需要检测路由器是否处于解绑或恢复出厂设置
        if (!mViewModel.productVisitorMode) {
            onRouterUnbindingChanged()
            onRouterRestoreChanged()
        }

        // Renders the state explicitly, because the field initializer never went through the
        // setter.
        switchPageViewState()

        // Subscribed last, so a replayed ProductFunction opens its page only after the home screen
        // has been fully set up.
        handleRxBusEvent()
    }

    /**
     * The sticky event is removed only here, after super.finish, so until then any new
     * subscription to it receives the same event again.
     */
    override fun finish() {
        super.finish()

        // 移除粘性的 ProductFunction 事件
        RxBus.get().removeStickyEvent(ProductFunction::class.java)
    }

    /**
     * Stops the view model's work after the base class has handled destruction.
     */
    override fun onDestroy() {
        super.onDestroy()

        mViewModel.stopWork()
    }

    /**
     * Each stream uses throttleFirst(500 ms): the first tap passes and further taps within the
     * next 500 ms are dropped, so a double tap opens a page once. The empty error handlers drop
     * errors, and after an error that button's stream stops emitting.
     */
    private fun viewEvents() {
        // 路由器详情页面
        mProductView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // An empty string is sent while no topology has been received yet.
                val mac = mHomeViewBean?.mac ?: ""
                Intent(this, ProductDetailActivity::class.java).apply {
                    putExtra("CurrentMac", mac)
                }.also {
                    startActivity(it)
                }
            }, {})
            .addTo(mCompositeDisposable)

        // 设备列表页面
        mJoinUpDeviceContainer.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({ startActivity(Intent(this, DevicesActivity::class.java)) }, {})
            .addTo(mCompositeDisposable)

        // 流量管理页面
        mCellularTrafficManagerContainer.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Wired, BridgeWired and WifiRelay show a toast instead of the traffic page; every
                // other state, Bridge and Loading included, opens it.
                when (mPageViewState) {
                    HomePageViewState.Wired -> {
                        ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wired_forbidden_traffic_function))
                    }

                    HomePageViewState.BridgeWired -> {
                        ToastUtils.toastTop(strRes(R.string.product_device_bridging_forbidden_function))
                    }

                    HomePageViewState.WifiRelay -> {
                        ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_traffic_function))
                    }

                    else -> startActivity(Intent(this, CellularTrafficManagerActivity::class.java))
                }
            }, {})
            .addTo(mCompositeDisposable)

        // 移动网络页面
        mMobileNetworkContainer.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Same gating as the traffic page: the three wired or relay modes get their own
                // toast, and every other state opens the mobile network page.
                when (mPageViewState) {
                    HomePageViewState.Wired -> {
                        ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wired_forbidden_mobile_network_function))
                    }

                    HomePageViewState.BridgeWired -> {
                        ToastUtils.toastTop(strRes(R.string.product_device_bridging_forbidden_function))
                    }

                    HomePageViewState.WifiRelay -> {
                        ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_mobile_network_function))
                    }

                    else -> startActivity(Intent(this, MobileNetworkActivity::class.java))
                }
            }, {})
            .addTo(mCompositeDisposable)

        // 短信管理页面
        mMobileSmsContainer.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, SmsMessageManagerActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        // Wi-Fi 设置页面
        findViewById<View>(R.id.constraint_layout_wifi_settings).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, WifiSettingsActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        // 上网方式设置页面
        findViewById<View>(R.id.constraint_layout_internet_access_settings).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, InternetAccessTypeActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        // 家长控制页面
        findViewById<View>(R.id.constraint_layout_parental_controls_settings).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, ParentalControlsActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        // 锁频设置页面
        findViewById<View>(R.id.constraint_layout_lock_frequency_settings).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Stricter than the other gated pages: Bridge is also refused, and in the
                // remaining states the page opens only when the network looks usable.
                when (mPageViewState) {
                    HomePageViewState.Wired -> {
                        ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wired_forbidden_lock_function))
                    }

                    HomePageViewState.BridgeWired, HomePageViewState.Bridge -> {
                        ToastUtils.toastTop(strRes(R.string.product_device_bridging_forbidden_function))
                    }

                    HomePageViewState.WifiRelay -> {
                        ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_lock_function))
                    }

                    else -> {
                        // The flight-mode icon's visibility doubles as the flight-mode flag (set
                        // in onTopologyChanged). Example: Cellular with banner SimLocked shows the
                        // outage toast, while Cellular with banner LocalOffline and the icon
                        // hidden opens LockFrequencyActivity.
                        if (mMobileNetworkFlightView.visibility != View.VISIBLE
                            && (mBannerViewState == HomeBannerViewState.Normal || mBannerViewState == HomeBannerViewState.LocalOffline)
                        ) {
                            startActivity(Intent(this, LockFrequencyActivity::class.java))
                        } else {
                            ToastUtils.toastTop(strRes(R.string.product_router_check_tips_network_outage_forbidden_lock_function))
                        }
                    }
                }
            }, {})
            .addTo(mCompositeDisposable)

        // 高级设置页面
        findViewById<View>(R.id.constraint_layout_advanced_settings).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                val mac = mHomeViewBean?.mac ?: ""
                Intent(this, AdvancedSettingsActivity::class.java).apply {
                    putExtra("CurrentMac", mac)
                }.also {
                    startActivity(it)
                }
            }, {})
            .addTo(mCompositeDisposable)

        // 离线助手
        findViewById<View>(R.id.tv_offline_helper).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Builds a bottom sheet with two title-only rows whose shared margin is zeroed so
                // they read as one block, the second smaller and dimmed, plus a round button whose
                // click handler receives this activity.
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction2(
                            attr = MFCommonBottomActionAttr(bMarginRes = R.dimen.len_0),
                            title = strRes(R.string.product_router_config_lg6121f_network_tip),
                            style = MFCommonBottomActionStyle.OnlyTitle
                        )
                    )
                    .addAction(
                        MFCommonBottomAction2(
                            attr = MFCommonBottomActionAttr(
                                tMarginRes = R.dimen.len_0,
                                fontSizeRes = R.dimen.font_12,
                                fontColorRes = R.color.app_txt_color_50_FFFFFF
                            ),
                            title = strRes(R.string.product_router_config_lg6121f_network_tip_reset),
                            style = MFCommonBottomActionStyle.OnlyTitle
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            title = strRes(R.string.product_router_refresh_and_return_button),
                            style = MFCommonBottomActionStyle.Round,
                            click = HomeActivityViewEvents11Topology(this))
                    )
                    .show()
            }, {})
            .addTo(mCompositeDisposable)

        // 解绑按钮
        findViewById<View>(R.id.btn_unbinding).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Confirmation sheet: a title row, the unbind action whose handler receives this
                // activity, and a cancel row.
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(MFCommonBottomAction(title = strRes(R.string.product_router_unbind_tips), style = MFCommonBottomActionStyle.Title))
                    .addAction(MFCommonBottomAction(title = strRes(R.string.product_router_unbind_button),
                        style = MFCommonBottomActionStyle.Square,
                        click = HomeActivityViewEvents12Unbind(this)))
                    .addAction(MFCommonBottomAction(title = strRes(R.string.product_router_dlg_cancel), style = MFCommonBottomActionStyle.Cancel))
                    .show()
            }, {})
            .addTo(mCompositeDisposable)
    }

    /**
     * A sticky subscription replays the last posted ProductFunction on subscribe, so a request
     * posted before this screen existed still opens its page; only SmsMessage and
     * CellularTrafficManager are handled, and every other value is ignored.
     */
    private fun handleRxBusEvent() {
        // 根据粘性事件跳转到对应的功能页面
        RxBus.get().toObservableSticky(ProductFunction::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    ProductFunction.SmsMessage -> startActivity(Intent(this, SmsMessageManagerActivity::class.java))

                    ProductFunction.CellularTrafficManager -> startActivity(Intent(this, CellularTrafficManagerActivity::class.java))

                    else -> {}
                }
            }
            .addTo(mCompositeDisposable)
    }

    /**
     * Stores each lifecycle event as it happens; lifecycle errors are dropped.
     */
    private fun initActivityEvent() {
        // 记录当前页面的生命周期事件
        mLifecycleProvider.lifecycle().subscribe(
            { mActivityEvent = it },
            { })
            .addTo(mCompositeDisposable)
    }

    /**
     * Public entry point to reload: switching to Loading hides both the online and offline
     * containers and starts the spinner, then the needsObserver flag is forwarded to the handler
     * given to the view model.
     */
    fun getTopology(needsObserver: Boolean) {
        mPageViewState = HomePageViewState.Loading

        mViewModel.getTopology(mCompositeDisposable, TopologyLoadedHandler(needsObserver, this))
    }

    /**
     * Subscribes to the view model's topology stream and, for each emission, updates the bean and
     * both states, refreshes the text rows, and then starts the name and upgrade checks.
     */
    internal fun onTopologyChanged() {
        // Each topology emission starts a new name request, and each result overwrites the shown
        // name.
        fun getRouterName() {
            mViewModel.getProductName()
                .compose(SchedulersTransformer.observableToMain())
                .subscribe({
                    mProductNameView.text = it
                }, {})
                .addTo(mCompositeDisposable)
        }

        // Runs only for non-visitor users, only while the activity is started or resumed, and only
        // when no upgrade dialog is already open.
        fun getRouterNewVersionStatus() {
            if (mViewModel.productVisitorMode) {
                return
            }

            // A snapshot of the field, so both comparisons test the same event.
            val activityEvent = mActivityEvent
            if (activityEvent != Lifecycle.Event.ON_START
                && activityEvent != Lifecycle.Event.ON_RESUME
            ) {
                return
            }

            if (mRouterNewestTipsDialog != null) {
                return
            }

            var d: Disposable? = null
            // Reads the upgrade-popup preference stored for this product's MAC and hands the
            // result, on the main thread, to NewVersionStatusHandler.
            ProductPreferenceSettingsDatabaseUtils.getUpgradeFirmwarePopupWindowEnable(mViewModel.productMac)
                .compose(SchedulersTransformer.observableToMain())
                .subscribe(NewVersionStatusHandler(d, this), { d?.dispose() })
                .addTo(mCompositeDisposable)
        }

        mViewModel.getTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Must come before the banner assignment: the banner setter reads mHomeViewBean to
                // compute the speeds, so the order ensures the speeds come from this emission and
                // not the previous one.
                mHomeViewBean = mViewModel.getHomeViewData(it)

                // The page state is set before the banner state, so the containers are already
                // switched when the banner renders.
                mPageViewState = mViewModel.getHomePageViewState(it)
                mBannerViewState = mViewModel.getHomeBannerViewState(it)

                mJoinUpDeviceView.text = mViewModel.getOnlineDevice()

                // INVISIBLE keeps the icon's space in the layout; this visibility is also what the
                // lock-frequency click reads as the flight-mode flag.
                mMobileNetworkFlightView.visibility = if (it.main.isFlightMode()) View.VISIBLE else View.INVISIBLE
                mMobileNetworkView.text = mViewModel.getMobileNetworkState(it)

                mAccessTypeView.text = mViewModel.getProductAccessType()

                getRouterName()
                // Runs after the state updates, so it sees the current mActivityEvent and dialog
                // slot.
                getRouterNewVersionStatus()
            }, {})
            .addTo(mCompositeDisposable)
    }

    /**
     * Copies each LiveData value into the view model field that the online observer reads.
     */
    private fun onClientConnectStateChanged() {
        mViewModel.getClientConnectStateLiveData().observe(this) {
            mViewModel.clientConnectState = it
        }
    }

    /**
     * LOCAL always shows the title-bar right view, and offline sets the banner to LocalOffline;
     * REMOTE, for non-visitor users, shows that view only while online, and offline replaces the
     * whole page with RemoteOffline. A true value resets neither state here, and any other
     * connection state is ignored.
     */
    private fun onRouterOnlineChanged() {
        mViewModel.getRouterOnlineLiveData().observe(this) {
            DLog.d("HomeActivity", "onRouterOnlineChanged: $it")
            when (mViewModel.clientConnectState) {
                ClientConnectState.LOCAL -> {
                    toggleTitleBarRightView(true)
                    if (!it) mBannerViewState = HomeBannerViewState.LocalOffline
                }

                ClientConnectState.REMOTE -> {
                    // 访客模式的用户不做云是否在线检测
                    if (mViewModel.productVisitorMode) {
                        // Visitors skip the whole REMOTE branch: the title-bar view and page state
                        // stay as they are.
                        return@observe
                    }

                    toggleTitleBarRightView(it)
                    if (!it) mPageViewState = HomePageViewState.RemoteOffline
                }

                else -> {}
            }
        }
    }

    /**
     * Acts only on true values and only when the shared dialog slot is empty, so a repeated true
     * or an open unbind alert shows nothing new.
     */
    private fun onRouterRestoreChanged() {
        mViewModel.getRouterRestoreLiveData().observe(this) {
            if (!it) return@observe

            if (mIllegalStateTipsDialog != null) return@observe

            mIllegalStateTipsDialog = MFDialogUtils.showAlertDialog(
                title = strRes(R.string.product_router_check_dlg_recovery_title_2),
                sureTxt = strRes(R.string.product_router_dlg_got_it)
            )
                .sureClick(RouterRestoreClearDataAction(this))
                .dismissClick(RouterRestoreDismissAction(this))
                .show()
        }
    }

    /**
     * Same guards as the restore observer, sharing its dialog slot, so only one of the two alerts
     * can be open at a time.
     */
    private fun onRouterUnbindingChanged() {
        mViewModel.getRouterUnbindingLiveData().observe(this) {
            if (!it) return@observe

            if (mIllegalStateTipsDialog != null) return@observe

            mIllegalStateTipsDialog = MFDialogUtils.showAlertDialog(
                title = strRes(R.string.product_router_check_dlg_unbind_title),
                sureTxt = strRes(R.string.product_router_dlg_got_it)
            )
                .sureClick(RouterUnbindingClearDataAction(this))
                .dismissClick(RouterUnbindingDismissAction(this))
                .show()
        }
    }

    /**
     * A count above zero shows the red dot and the text, e.g. 3 is formatted into the unread-SMS
     * string; zero or less hides both with INVISIBLE, keeping their layout space.
     */
    private fun onSmsMessageUnreadChanged() {
        mViewModel.getSmsUnreadCountLiveData().observe(this) {
            if (it > 0) {
                mMobileSmsRedDotView.visibility = View.VISIBLE
                mMobileSmsTipsView.visibility = View.VISIBLE
                mMobileSmsTipsView.text = strRes(R.string.product_router_unread_sms, it)
            } else {
                mMobileSmsRedDotView.visibility = View.INVISIBLE
                mMobileSmsTipsView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The rotation is cleared first, so only the Loading branch restarts it; states matching no
     * branch keep the current container visibility without the spinner.
     */
    private fun switchPageViewState() {
        mLoadingView.clearAnimation()
        when (mPageViewState) {
            // Non-cellular modes dim the traffic and mobile-network rows to 0.3; parental controls
            // stay fully opaque only for Wired. Dimming is visual only, and the click handlers
            // still decide what a tap does.
            HomePageViewState.Wired, HomePageViewState.BridgeWired, HomePageViewState.WifiRelay, HomePageViewState.Bridge -> {
                mLoadingContainer.visibility = View.GONE

                mOnlineContainer.visibility = View.VISIBLE
                mOfflineContainer.visibility = View.GONE

                mCellularTrafficManagerContainer.alpha = 0.3f
                mMobileNetworkContainer.alpha = 0.3f
                mParentControlsContainer.alpha = if (mPageViewState == HomePageViewState.Wired) 1.0f else 0.3f
            }

            HomePageViewState.Loading -> {
                mLoadingContainer.visibility = View.VISIBLE
                AnimationUtil.rotateRepeat(mLoadingView, 1200L)

                mOnlineContainer.visibility = View.GONE
                mOfflineContainer.visibility = View.GONE
            }

            // Cellular modes show the traffic and mobile rows fully opaque; parental controls stay
            // opaque only for Cellular, so BridgeCellular dims them to 0.3.
            HomePageViewState.Cellular, HomePageViewState.BridgeCellular -> {
                mLoadingContainer.visibility = View.GONE

                mOnlineContainer.visibility = View.VISIBLE
                mOfflineContainer.visibility = View.GONE

                mCellularTrafficManagerContainer.alpha = 1.0f
                mMobileNetworkContainer.alpha = 1.0f
                mParentControlsContainer.alpha = if (mPageViewState == HomePageViewState.Cellular) 1.0f else 0.3f
            }

            // Hides the online content and shows the offline container with the offline-helper
            // entry.
            HomePageViewState.RemoteOffline -> {
                mLoadingContainer.visibility = View.GONE

                mOnlineContainer.visibility = View.GONE
                mOfflineContainer.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Recomputes both speed readouts and the banner for the current banner state; each branch
     * replaces the banner's click listener.
     */
    private fun switchBannerViewState() {
        // Real speeds are shown only in Normal; every other banner state shows ("0", "Kbps").
        // Example: LocalOffline animates both readouts to 0 with the Kbps unit.
        val uploadSpeed = if (mBannerViewState == HomeBannerViewState.Normal) {
            mViewModel.getUploadSpeed(mHomeViewBean)
        } else {
            Pair("0", "Kbps")
        }
        val downloadSpeed = if (mBannerViewState == HomeBannerViewState.Normal) {
            mViewModel.getDownloadSpeed(mHomeViewBean)
        } else {
            Pair("0", "Kbps")
        }
        mUploadView.animNewText(uploadSpeed.first)
        mUploadUnitView.setMFText(uploadSpeed.second)
        mDownloadView.animNewText(downloadSpeed.first)
        mDownloadUnitView.setMFText(downloadSpeed.second)

        // Normal hides the banner; each problem state shows its tip and sends taps to the page
        // that can resolve it, and states matching no branch leave the banner as it was.
        when (mBannerViewState) {
            HomeBannerViewState.Normal -> {
                mBannerView.visibility = View.GONE
            }

            // 无 SIM 卡
            HomeBannerViewState.SimEmpty -> {
                mBannerView.visibility = View.VISIBLE
                mBannerView.setTips(strRes(R.string.product_router_sim_checking_empty_config_network))
                mBannerView.setOnClickListener { startActivity(Intent(this, InternetAccessTypeActivity::class.java)) }
            }

            // SIM 卡无效
            HomeBannerViewState.SimLoseEffective -> {
                mBannerView.visibility = View.VISIBLE
                mBannerView.setTips(strRes(R.string.product_router_sim_checking_invalid_config_network))
                mBannerView.setOnClickListener { startActivity(Intent(this, InternetAccessTypeActivity::class.java)) }
            }

            // SIM 卡锁定，需要去解锁
            HomeBannerViewState.SimLocked -> {
                mBannerView.visibility = View.VISIBLE
                mBannerView.setTips(strRes(R.string.product_router_sim_checking_locked_needs_unlock))
                mBannerView.setOnClickListener { startActivity(Intent(this, SimLockActivity::class.java)) }
            }

            // 月流量达到上限
            HomeBannerViewState.MonthTrafficLimit -> {
                mBannerView.visibility = View.VISIBLE
                mBannerView.setTips(strRes(R.string.product_router_traffic_month_to_limit_needs_settings))
                mBannerView.setOnClickListener { startActivity(Intent(this, CellularTrafficManagerActivity::class.java)) }
            }

            // 日流量达到上限
            HomeBannerViewState.DayTrafficLimit -> {
                mBannerView.visibility = View.VISIBLE
                mBannerView.setTips(strRes(R.string.product_router_traffic_day_to_limit_needs_settings))
                mBannerView.setOnClickListener { startActivity(Intent(this, CellularTrafficManagerActivity::class.java)) }
            }

            // 网络离线
            HomeBannerViewState.LocalOffline -> {
                mBannerView.visibility = View.VISIBLE
                mBannerView.setTips(strRes(R.string.product_router_check_network_banner))
                mBannerView.setOnClickListener { startActivity(Intent(this, InternetAccessTypeActivity::class.java)) }
            }

            else -> {}
        }
    }
}
