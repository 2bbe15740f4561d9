/*
 * Hosts the router home screen as a two-page vertical pager and reacts to router state pushed by
 * ProductHomeViewModel. initWidgets wires the pager and overlays. initData then starts the router
 * service, registers LiveData observers and Rx subscriptions into mCompositeDisposable, and only
 * then calls startWork; onDestroy reverses this with stopWork and clearing the disposables.
 * Observers drive an offline overlay, a new-version prompt, one shared alert for restore or unbind
 * states, and an up-glide guide, while the last lifecycle event keeps the version prompt to
 * visible states.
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

class X5HomeActivity : BaseMifonActivity() {
    private val mViewModel: ProductHomeViewModel by viewModels()

    /**
     * Last lifecycle event seen from mLifecycleProvider, updated in initActivityEvent and read by
     * checkRouterNewVersion. It starts as ON_CREATE, so a check made before any event arrives
     * returns early.
     */
    private var mActivityEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    /**
     * 首页展示View相关
     */
    private lateinit var mViewPager: ViewPager2
    /**
     * Built lazily on first access in initWidgets, with this activity as the FragmentActivity
     * host.
     */
    private val mHomeAdapter by lazy { HomeAdapter(this) }

    /**
     * 路由器离线View
     */
    private lateinit var mOfflineContainer: ViewGroup

    /**
     * 引导
     */
    private lateinit var mGuideContainer: HomeUpGlideGuideView

    /**
     * 路由器有新版本弹窗
     */
    private var mRouterNewestTipsDialog: MFConfirmDialog? = null

    /**
     * 恢复出厂设置、解绑提示弹窗
     */
    private var mIllegalStateTipsDialog: MFAlertDialog? = null

    override fun getContentLayoutId(): Int = R.layout.x1_home_activity

    override fun initWidgets() {
        super.initWidgets()
        mOfflineContainer = findViewById(R.id.ll_remote_offline_container)
        mGuideContainer = findViewById(R.id.x1_home_up_glide_guide_container)
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)
        // Pages are stacked vertically: index 0 is X5HomeFragment and index 1 is
        // X5HomeMoreFragment, per HomeAdapter.
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager.adapter = mHomeAdapter
        mViewPager = viewPager
    }

    override fun initData() {
        super.initData()
        // The router service is set up before any observer. initActivityEvent runs before
        // onTopologyChanged, so mActivityEvent is already tracked when a topology result calls
        // checkRouterNewVersion.
        mViewModel.initRouterService(mCompositeDisposable)
        initActivityEvent()

        viewEvents()
        onTopologyChanged()
        onClientConnectStateChanged()
        onRouterOnlineChanged()

        onRouterRestoreChanged()
        onRouterUnbindingChanged()

        // Called last, once every observer and subscription below is registered.
        mViewModel.startWork()
    }

    override fun onBackPressed() {
        // Back from the second page returns to the first instead of closing; the default back
        // handling runs only on page 0.
        if (mViewPager.currentItem != 0) {
            mViewPager.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Work is stopped before the shared disposables are cleared, and the base class is
        // destroyed last.
        mViewModel.stopWork()
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    private fun viewEvents() {
        // Keeps pager and pageSwitchLiveData in step: posting an index moves the pager, and
        // onPageSelected writes the user's page back.
        mViewModel.pageSwitchLiveData.observe(this, {
            mViewPager.currentItem = it
        })

        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mViewModel.pageSwitchLiveData.value = position
                // Reaching page 1 stops and hides the guide and tells the ViewModel to close it.
                if (position == 1) {
                    mGuideContainer.stop()
                    mGuideContainer.visibility = View.GONE
                    mViewModel.closeUpGlideGuide()
                }
            }
        })

        // Debounce passes an emission only after 20 seconds with no newer one, so emissions at 0 s
        // and 5 s lead to a single check at 25 s. On the main thread the guide then plays only if
        // the current page is not 1, where a null page counts as 0. Errors are ignored.
        mViewModel.upGlideGuideSubject
            .debounce(20, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val pageIndex: Int = mViewModel.pageSwitchLiveData.value ?: 0
                if (1 != pageIndex) {
                    mGuideContainer.visibility = View.VISIBLE
                    mGuideContainer.play()
                }
            }, {})
            .addTo(mCompositeDisposable)

        // swallow clicks on the offline overlay
        mOfflineContainer.setOnClickListener {

        }

        val tvOfflineHelper: View = findViewById(R.id.tv_offline_helper)
        // throttleFirst passes the first click and drops any others within 500 ms, so a double tap
        // opens one bottom sheet.
        tvOfflineHelper.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_view_help_tips)
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_refresh_and_return_button),
                            MFCommonBottomActionStyle.Round
                        ) {
                            // This action closes the activity.
                            finish()
                        }
                    )
                    .show(this)
            }, {})
            .addTo(mCompositeDisposable)

        val btnUnbinding: View = findViewById(R.id.btn_unbinding)
        btnUnbinding.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_unbind_tips),
                            MFCommonBottomActionStyle.Title
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_unbind_button),
                            MFCommonBottomActionStyle.Square
                        ) {
                            // Unbinds through the activity's disposable container and clears local
                            // router data in the completion callback.
                            mViewModel.unbindingProduct(mCompositeDisposable) {
                                mViewModel.clearRouterData()
                            }
                        }
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )
                    .show(this)
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun initActivityEvent() {
        // Each lifecycle event overwrites mActivityEvent; errors are ignored, and the subscription
        // is cleared with the others in onDestroy.
        mLifecycleProvider.lifecycle().subscribe({
            mActivityEvent = it
        }, {})
            .addTo(mCompositeDisposable)
    }

    /**
     * Takes the activity as a parameter, but the only call passes this.
     */
    private fun checkRouterNewVersion(activity: X5HomeActivity) {
        // Goes on only while the last event is ON_START or ON_RESUME; any other event returns at
        // once.
        if (activity.mActivityEvent == Lifecycle.Event.ON_START || activity.mActivityEvent == Lifecycle.Event.ON_RESUME) {
        } else {
            return
        }

        // A non-null dialog means a prompt is already up; the field is reset in dismissClick, so a
        // new prompt waits until the current one is dismissed.
        if (activity.mRouterNewestTipsDialog != null) return
        // The second element is the new-version flag and the third the target version. Both must
        // hold, so an empty version skips the prompt.
        val pair = DeviceHelper.getRouterNewVersionStatus()
        val hasNewVersion = pair.second
        val targetVersion = pair.third
        if (hasNewVersion && targetVersion.isNotEmpty()) {
            // The dialog is built only inside the ViewModel's callback for this version.
            activity.mViewModel.checkRouterNewVersionStatus(targetVersion) {
                activity.mRouterNewestTipsDialog = MFDialogUtils.showConfirmDialog(
                    strRes(R.string.product_router_new_version_dlg_title, targetVersion),
                    strRes(R.string.product_router_dlg_sure),
                    strRes(R.string.product_router_dlg_cancel),
                ).cancelable(false)
                    .sureClick {
                        //产品升级意愿
                        activity.mViewModel.setProductUpgrade(targetVersion)
                        // Sure records the upgrade choice and opens UpdateActivity; cancel makes
                        // the same setProductUpgrade call with the same version.
                        activity.startActivity(
                            Intent(
                                activity,
                                UpdateActivity::class.java
                            )
                        )
                    }
                    .cancelClick {
                        //取消升级
                        activity.mViewModel.setProductUpgrade(targetVersion)
                    }
                    .dismissClick {
                        // Clearing the field lets a later topology result prompt again.
                        activity.mRouterNewestTipsDialog = null
                    }
                    .show(activity)
            }

        }
    }

    private fun onTopologyChanged() {
        // Each topology emission triggers a new-version check on the main thread; errors are
        // ignored.
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                checkRouterNewVersion(this)
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun onClientConnectStateChanged() {
        mViewModel.clientConnectStateLiveData.observe(this, {
            DLog.d("RouterHomeActivity", "getClientConnectStateLiveData: ${it.name}")
            // Stores the state on the ViewModel so onRouterOnlineChanged can read it when the
            // online value changes.
            mViewModel.clientConnectState = it
        })
    }

    private fun onRouterOnlineChanged() {
        mViewModel.routerOnlineLiveData.observe(this, {
            val connectState = mViewModel.clientConnectState
            // The overlay shows only for a REMOTE connection reporting offline, and then any open
            // new-version prompt is dismissed. Online, or any other connect state, hides it.
            if (connectState == ClientConnectState.REMOTE) {
                if (it) {
                    mOfflineContainer.visibility = View.GONE
                } else {
                    mOfflineContainer.visibility = View.VISIBLE
                    mRouterNewestTipsDialog?.dismiss()
                }
            } else {
                mOfflineContainer.visibility = View.GONE
            }
        })
    }

    private fun onRouterRestoreChanged() {
        mViewModel.routerRestoreLiveData.observe(this, {
            DLog.d("RouterHomeActivity", "onRouterRestoreChanged: $it")
            // Acts only on true and only when no alert is open, since restore and unbind share
            // mIllegalStateTipsDialog.
            if (!it) return@observe
            if (mIllegalStateTipsDialog != null) return@observe
            mIllegalStateTipsDialog = MFDialogUtils.showAlertDialog(
                strRes(R.string.product_router_check_dlg_recovery_title), strRes(R.string.product_router_dlg_got_it),
                ""
            )
                .sureClick {
                    // Got it clears local router data and then unbinds the product.
                    mViewModel.clearRouterData()
                    mViewModel.unbindingProduct()
                }
                .dismissClick {
                    // Dismissing frees the shared slot and ends the activity through
                    // finishDelayed.
                    mIllegalStateTipsDialog = null
                    finishDelayed()
                }
                .show()
        })
    }

    private fun onRouterUnbindingChanged() {
        mViewModel.routerUnbindingLiveData.observe(this, {
            DLog.d("RouterHomeActivity", "onRouterUnbindingChanged: $it")
            if (!it) return@observe
            if (mIllegalStateTipsDialog != null) return@observe
            mIllegalStateTipsDialog = MFDialogUtils.showAlertDialog(
                strRes(R.string.product_router_check_dlg_unbind_title), strRes(R.string.product_router_dlg_got_it),
                ""
            )
                .sureClick {
                    // Unlike the restore case, sure only clears local data and does not call
                    // unbindingProduct.
                    mViewModel.clearRouterData()
                }
                .dismissClick {
                    mIllegalStateTipsDialog = null
                    finishDelayed()
                }
                .show()
        })
    }

    private class HomeAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * Both fragments are created once in init. createFragment returns them by position, and
         * the item count is 2.
         */
        val list: MutableList<BaseMifonFragment> = ArrayList()

        init {
            list.add(X5HomeFragment())
            list.add(X5HomeMoreFragment())
        }

        override fun createFragment(position: Int): Fragment {
            return list[position]
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }
}
