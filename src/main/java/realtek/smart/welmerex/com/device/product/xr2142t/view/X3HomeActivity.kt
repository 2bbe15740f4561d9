/*
 * Runs the two-page vertical home screen for a router product and reacts to router state pushed
 * from ProductHomeViewModel. initWidgets binds the views. initData starts the router service,
 * records lifecycle events, and wires view listeners plus observers for topology, connection mode,
 * online, restore and unbind state, and calls startWork last. Every Rx subscription goes into the
 * shared mCompositeDisposable, which onDestroy clears after stopWork. The current pager page is
 * mirrored both ways through pageSwitchLiveData. Two nullable dialog fields stop the upgrade
 * prompt and the restore/unbind alert from stacking.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ProductHomeViewModel
import realtek.smart.welmerex.com.device.widget.HomeUpGlideGuideView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFAlertDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle
import realtek.smart.welmerex.com.widget.widget.MFConfirmDialog

class X3HomeActivity : BaseMifonActivity() {

    /**
     * Latest lifecycle event, written by initActivityEvent and read by getRouterNewVersionStatus.
     * It starts at ON_CREATE, so no upgrade prompt can appear before a start or resume event has
     * been seen.
     */
    private var mActivityEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE
    private val mViewModel by viewModels<ProductHomeViewModel>()

    private lateinit var mViewPager: ViewPager2
    private val mHomeAdapter by lazy {
        HomeAdapter(this)
    }

    private lateinit var mGuideContainer: HomeUpGlideGuideView
    private lateinit var mOfflineContainer: ViewGroup
    /**
     * Non-null while the upgrade prompt is up and reset in its dismissClick, so further topology
     * emissions do not open a second prompt.
     */
    private var mRouterNewestTipsDialog: MFConfirmDialog? = null
    /**
     * Shared by the restore alert and the unbind alert, so while either one is showing the other
     * is skipped. It is reset only in their dismissClick.
     */
    private var mIllegalStateTipsDialog: MFAlertDialog? = null

    override fun getContentLayoutId(): Int = R.layout.x1_home_activity

    override fun initWidgets() {
        super.initWidgets()
        mOfflineContainer = findViewById(R.id.ll_remote_offline_container)
        mGuideContainer = findViewById(R.id.x1_home_up_glide_guide_container)
        mViewPager = findViewById<ViewPager2>(R.id.view_pager).apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = mHomeAdapter
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.initRouterService(mCompositeDisposable)
        initActivityEvent()
        viewEvents()
        onTopologyChanged()
        onClientConnectStateChanged()
        onRouterOnlineChanged()
        onRouterRestoreChanged()
        onRouterUnbindingChanged()
        mViewModel.startWork()
    }

    /**
     * Back from page 1 first returns to page 0. Only a back press on page 0 reaches the normal
     * back handling.
     */
    override fun onBackPressed() {
        if (mViewPager.currentItem != 0) {
            mViewPager.currentItem = 0
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        mViewModel.stopWork()
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Page index 0 is the home fragment and 1 is the more fragment, in the order HomeAdapter adds
     * them.
     */
    private fun viewEvents() {
        // View model to pager. The callback below writes the page back, so the selected page is
        // always readable from pageSwitchLiveData.
        mViewModel.pageSwitchLiveData.observe(this) {
            mViewPager.currentItem = it
        }
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                mViewModel.pageSwitchLiveData.value = position
                // Once the user has reached page 1, the swipe-up guide is no longer needed. It is
                // stopped, hidden and reported closed to the view model.
                if (position == 1) {
                    mGuideContainer.stop()
                    mGuideContainer.visibility = View.GONE
                    mViewModel.closeUpGlideGuide()
                }
            }
        })
        // debounce only passes an emission once the subject has been quiet for 20 seconds. For
        // emissions at 0 s and 5 s, the guide plays once at about 25 s. It is shown only if the
        // user is not on page 1 at that time; a page that is still null counts as not page 1.
        mViewModel.upGlideGuideSubject.debounce(20, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val page = mViewModel.pageSwitchLiveData.value
                if (page == null || 1 != page) {
                    mGuideContainer.visibility = View.VISIBLE
                    mGuideContainer.play()
                }
            }, {
            })
            .addTo(mCompositeDisposable)
        // swallow clicks so the page below the offline cover is not touched
        mOfflineContainer.setOnClickListener { }
        // throttleFirst lets the first tap through and drops taps for the next 500 ms, so a double
        // tap opens one sheet, not two.
        findViewById<View>(R.id.tv_offline_helper).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            this.strRes(
                                R.string.product_router_view_help_tips
                            )
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            this.strRes(R.string.product_router_refresh_and_return_button),
                            MFCommonBottomActionStyle.Round
                        ) {
                            // The refresh-and-return action just closes this screen.
                            finish()
                        }
                    ).show(this)
            }, {})
            .addTo(mCompositeDisposable)
        // Bottom sheet with a title row, an unbind action and a cancel row. Only the unbind action
        // does any work.
        findViewById<View>(R.id.btn_unbinding).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            this.strRes(R.string.product_router_unbind_tips),
                            MFCommonBottomActionStyle.Title
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            this.strRes(R.string.product_router_unbind_button),
                            MFCommonBottomActionStyle.Square
                        ) {
                            // Unbinds with the shared disposable so the request is dropped on
                            // destroy. Router data is cleared only in the completion callback.
                            mViewModel.unbindingProduct(mCompositeDisposable) {
                                mViewModel.clearRouterData()
                            }
                        }
                    )
                    .addAction(
                        MFCommonBottomAction(
                            this.strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )
                    .show(this)
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun initActivityEvent() {
        // Stores every lifecycle event so that later Rx callbacks can check whether the screen is
        // visible.
        mLifecycleProvider.lifecycle().subscribe({
            mActivityEvent = it
        }, {

        }).addTo(mCompositeDisposable)
    }

    private fun onTopologyChanged() {
        // Each topology emission re-runs the upgrade check on the main thread; errors are ignored.
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getRouterNewVersionStatus()
            }, {

            }).addTo(mCompositeDisposable)
    }

    private fun getRouterNewVersionStatus() {
        // The prompt is offered only while the activity is started or resumed, and only if none is
        // already open.
        if (mActivityEvent == Lifecycle.Event.ON_START || mActivityEvent == Lifecycle.Event.ON_RESUME) {
            if (mRouterNewestTipsDialog != null) {
                return
            }
            // Only the second and third values are used. A prompt is considered only when the
            // check succeeded and a newest version string is present.
            val (_, checkResult, newestVersion) = DeviceHelper.getRouterNewVersionStatus()
            if (checkResult && newestVersion.isNotEmpty()) {
                // The view model decides whether to run this block. The dialog cannot be cancelled
                // by tapping outside, so the user must choose.
                mViewModel.checkRouterNewVersionStatus(newestVersion) {
                    mRouterNewestTipsDialog = MFDialogUtils.showConfirmDialog(
                        this.strRes(
                            R.string.product_router_new_version_dlg_title,
                            newestVersion
                        ),
                        this.strRes(R.string.product_router_dlg_sure),
                        this.strRes(R.string.product_router_dlg_cancel)
                    )
                        .cancelable(false)
                        .sureClick {
                            // 真正更新
                            mViewModel.setProductUpgrade(newestVersion)
                            // Both buttons record the version with setProductUpgrade. Only "sure"
                            // also opens UpdateActivity.
                            startActivity(Intent(this@X3HomeActivity, UpdateActivity::class.java))
                        }
                        .cancelClick {
                            // 暂不更新
                            mViewModel.setProductUpgrade(newestVersion)
                        }
                        .dismissClick {
                            mRouterNewestTipsDialog = null
                        }.show(this)
                }
            }
        }
    }

    private fun onClientConnectStateChanged() {
        // The state is kept in the view model so that onRouterOnlineChanged can read it when
        // online status changes.
        mViewModel.clientConnectStateLiveData.observe(this) { state ->
            DLog.d("RouterHomeActivity", "getClientConnectStateLiveData: ${state.name}")
            mViewModel.clientConnectState = state
        }
    }

    private fun onRouterOnlineChanged() {
        // The offline cover appears only in REMOTE mode while the router is offline. Any other
        // connection state hides it, whatever the online flag says.
        mViewModel.routerOnlineLiveData.observe(this) { online ->
            if (mViewModel.clientConnectState == ClientConnectState.REMOTE) {
                if (online) {
                    mOfflineContainer.visibility = View.GONE
                } else {
                    mOfflineContainer.visibility = View.VISIBLE
                    // An upgrade prompt makes no sense for an offline router, so it is dismissed
                    // when the cover shows.
                    mRouterNewestTipsDialog?.dismiss()
                }
            } else {
                mOfflineContainer.visibility = View.GONE
            }
        }
    }

    private fun onRouterRestoreChanged() {
        // Only a true value shows an alert. False values and repeats while an alert is open are
        // ignored.
        mViewModel.routerRestoreLiveData.observe(this) {
            DLog.d("RouterHomeActivity", "onRouterRestoreChanged: $it")
            if (!it) {
                return@observe
            }
            if (mIllegalStateTipsDialog != null) {
                return@observe
            }
            mIllegalStateTipsDialog = MFDialogUtils.showAlertDialog(
                this.strRes(R.string.product_router_check_dlg_recovery_title),
                this.strRes(R.string.product_router_dlg_got_it)
            )
                .sureClick {
                    // After a restore, confirming clears local router data and unbinds the
                    // product, with no disposable or completion callback here.
                    mViewModel.clearRouterData()
                    mViewModel.unbindingProduct()
                }.dismissClick {
                    mIllegalStateTipsDialog = null
                    // Dismissing resets the guard and closes this screen through finishDelayed.
                    this.finishDelayed()
                }.show()
        }
    }

    private fun onRouterUnbindingChanged() {
        // Same flow as the restore alert, but confirming only clears local router data, with no
        // unbind call.
        mViewModel.routerUnbindingLiveData.observe(this) {
            DLog.d("RouterHomeActivity", "onRouterUnbindingChanged: $it")
            if (!it) {
                return@observe
            }
            if (mIllegalStateTipsDialog != null) {
                return@observe
            }
            mIllegalStateTipsDialog = MFDialogUtils.showAlertDialog(
                this.strRes(R.string.product_router_check_dlg_unbind_title),
                this.strRes(R.string.product_router_dlg_got_it)
            )
                .sureClick {
                    mViewModel.clearRouterData()
                }.dismissClick {
                    mIllegalStateTipsDialog = null
                    this.finishDelayed()
                }.show()
        }
    }

    /**
     * Builds the two fragments once and hands back the same instances from createFragment. The
     * list order fixes page 0 as home and page 1 as more, which the page-1 checks above depend on.
     */
    private class HomeAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        val list = mutableListOf<BaseMifonFragment>()

        init {
            list.add(X3HomeFragment())
            list.add(X3HomeMoreFragment())
        }

        override fun getItemCount(): Int = list.size

        override fun createFragment(position: Int): Fragment = list[position]

    }

}
