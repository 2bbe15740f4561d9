/*
 * Drives a router's "more" settings page: it binds the page's widgets, sends clicks to settings
 * screens or blocks them with a toast, and redraws its state from the activity-scoped
 * ProductHomeViewModel. initWidgets must run before initData, because every view field is lateinit
 * and viewEvents subscribes to those views. Data arrives by two paths, the topology query and the
 * router-online LiveData, and both end in wanLinkState.show(). That method styles the page by
 * isRouterWanLinkMode and then passes control to onlineState or offlineState by the shared
 * isOnline flag.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ProductHomeViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class X3HomeMoreFragment : BaseMifonFragment() {

    /**
     * Scoped to the host activity by activityViewModels, so this fragment reads and changes the
     * same ViewModel instance as the activity and any other fragment that gets it the same way.
     */
    private val mViewModel: ProductHomeViewModel by activityViewModels()

    private lateinit var mWifiNameView: TextView
    private lateinit var mExaminationView: ViewGroup
    private lateinit var mExaminationDisableView: ViewGroup
    lateinit var mFirewallSwitchView: DeviceItemView
    private lateinit var mOnlineDeviceContainer: ViewGroup
    private lateinit var mOnlineDeviceView: TextView
    private lateinit var mAccessTypeContainer: ViewGroup
    private lateinit var mAccessTypeView: TextView
    private lateinit var mAmbientLightingView: RelativeLayout
    private lateinit var mGameAcceleratorRocket: ImageView
    private lateinit var mGameAcceleratorView: ImageView
    private lateinit var mGameAcceleratorRightArrow: ImageView

    /**
     * Decides which of the two network-examination entries is visible; it is written by initData
     * and by the online LiveData observer, and only WanLinkState.show() reads it.
     */
    private var isOnline: Boolean = false

    /**
     * Each state object is built once per fragment; as inner classes they reach the fragment's
     * views directly, so they must not be shown before initWidgets has run.
     */
    private val onlineState = OnlineState()
    private val offlineState = OfflineState()
    private val wanLinkState = WanLinkState()

    override fun getContentLayoutId(): Int {
        return R.layout.x3_home_page2
    }

    /**
     * The views are looked up first and viewEvents is called last, since its subscriptions read
     * fields such as mGameAcceleratorView and mFirewallSwitchView.
     */
    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mWifiNameView = root.findViewById(R.id.x1_home_wifi_name)
        mExaminationView = root.findViewById(R.id.constraint_layout_network_examination)
        mExaminationDisableView = root.findViewById(R.id.constraint_layout_network_examination_disable)
        mFirewallSwitchView = root.findViewById(R.id.firewall_switch_view)
        mOnlineDeviceContainer = root.findViewById(R.id.constraint_layout_join_up_device)
        mOnlineDeviceView = root.findViewById(R.id.tv_join_up_device_desc)
        mAccessTypeContainer = root.findViewById(R.id.constraint_layout_internet_access_settings)
        mAccessTypeView = root.findViewById(R.id.tv_access_type_desc)
        mAmbientLightingView = root.findViewById(R.id.x1_air_ambience_light_access)
        mGameAcceleratorView = root.findViewById(R.id.iv_game_speed)
        mGameAcceleratorRocket = root.findViewById(R.id.iv_game_accelerator_rocket)
        mGameAcceleratorRightArrow = root.findViewById(R.id.iv_game_accelerator_right_arrow)
        viewEvents(root)
    }

    override fun initData() {
        super.initData()
        // Both observers are registered here, and each of them redraws through wanLinkState.show()
        // whenever it delivers a value.
        onTopologyChanged()
        onRouterOnlineChanged()
        // Set before the explicit show() below so that call picks the examination entry from the
        // ViewModel's offline flag.
        isOnline = !mViewModel.isOffline
        // Outside router mode the page is drawn dimmed right away, without waiting for topology;
        // in router mode it stays unstyled until queryTopology emits.
        if(!mViewModel.isRouterWanLinkMode){
            wanLinkState.show()
        }
    }

    // Each entry only reacts to the first click within 500 ms; click errors are ignored.
    private fun viewEvents(root : View) {
        root.findViewById<View>(R.id.fl_jump_to_page_1).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                mViewModel.jumpToPage(0)
            },
            {}
        ).addTo(mCompositeDisposable)
        // The bridge check runs before the relay check, so if both flags are true the bridge tip
        // is shown; the accelerator screen opens only when neither flag is set.
        mGameAcceleratorView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                if(mViewModel.isBridgeWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.x1_air_bridge_more_game_accelerator_tips))
                } else if (mViewModel.isRelayWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.x1_air_relay_more_game_accelerator_tips))
                } else {
                    startActivity(Intent(context, X3GameAcceleratorActivity::class.java))
                }
            },
            {}
        ).addTo(mCompositeDisposable)
        mExaminationView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                startActivity(Intent(context, ExaminationActivity::class.java))
            },
            {}
        ).addTo(mCompositeDisposable)
        // Shown in place of the examination entry while the router is offline; tapping the
        // dialog's message opens the internet-access-type screen.
        mExaminationDisableView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                MFDialogUtils
                    .showAlertDialog(
                        strRes(R.string.product_router_check_network_banner),
                        strRes(R.string.product_router_dlg_got_it),
                        R.layout.x1_home_network_examination_disable_reason_view
                    ).msgClick {
                        startActivity(Intent(context, InternetAccessTypeActivity::class.java))
                    }.show()
            },
            {}
        ).addTo(mCompositeDisposable)
        // The branch follows the switch's checked state as read at click time: a checked switch
        // needs confirmation in a bottom sheet before turning off, while an unchecked one is
        // turned on at once.
        mFirewallSwitchView.switchView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                if(mViewModel.isBridgeWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_firewall))
                } else if (mViewModel.isRelayWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_firewall))
                } else {
                    if(mFirewallSwitchView.isChecked()){
                        // The sheet has a title, a close action and a cancel action; cancelling
                        // leaves the firewall and the switch as they were.
                        val dialog = MFDialogUtils.showCommonBottomDialog()
                        .addAction(
                            MFCommonBottomAction(
                                strRes(R.string.product_router_firewall_close_dlg_title), MFCommonBottomActionStyle.Title
                            )
                        )
                        .addAction(
                            MFCommonBottomAction(
                                strRes(R.string.product_router_firewall_close_dlg_close_button), MFCommonBottomActionStyle.Square) {
                                // The switch and the database change only when the callback
                                // reports true; on false neither is touched here, so the switch
                                // keeps its last drawn state.
                                mViewModel.setFirewall(false) { state ->
                                    if(state){
                                        mFirewallSwitchView.setChecked(false)
                                        mViewModel.updateDatabaseWithFirewall(false)
                                    }
                                }
                            })
                        .addAction(
                            MFCommonBottomAction(
                                strRes(R.string.product_router_dlg_cancel), MFCommonBottomActionStyle.Cancel
                            )
                        )
                        dialog.show(requireActivity())
                    } else {
                        // Turning on needs no confirmation, but it follows the same rule: the UI
                        // and database change only on a true result.
                        mViewModel.setFirewall(true) {state ->
                            if (state) {
                                mFirewallSwitchView.setChecked(true)
                                mViewModel.updateDatabaseWithFirewall(true)
                            }
                        }
                    }
                }
            },
            {}
        ).addTo(mCompositeDisposable)
        // Gated by mode in the same way as the firewall and accelerator entries; only outside
        // bridge and relay modes does it open the device list.
        root.findViewById<View>(R.id.constraint_layout_join_up_device).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                if(mViewModel.isBridgeWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_devices_function))
                } else if (mViewModel.isRelayWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_devices_function))
                } else {
                    startActivity(Intent(context, DevicesActivity::class.java))
                }
            },
            {}
        ).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.ll_wifi_settings).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                startActivity(Intent(context, WifiSettingsActivity::class.java))
            },
            {}
        ).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.constraint_layout_wifi_power_mode_settings).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                startActivity(Intent(context, WifiModeActivity::class.java))
            },
            {}
        ).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.constraint_layout_wifi_timed_settings).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
                {
                    startActivity(Intent(context, WifiTimedActivity::class.java))
                },
                {}
        ).addTo(mCompositeDisposable)
        // Uses the same bridge-then-relay order as the other gated entries.
        root.findViewById<View>(R.id.constraint_layout_internet_access_settings).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                if(mViewModel.isBridgeWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_network_function))
                } else if (mViewModel.isRelayWanLinkMode) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_network_function))
                } else {
                    startActivity(Intent(context, InternetAccessTypeActivity::class.java))
                }
            },
            {}
        ).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.constraint_layout_advanced_settings).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                startActivity(Intent(context, AdvancedSettingsActivity::class.java))
            },
            {}
        ).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.x1_air_ambience_light_access).clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
            {
                startActivity(Intent(context, X3AmbienceLightActivity::class.java))
            },
            {}
        ).addTo(mCompositeDisposable)
    }

    private fun onTopologyChanged() {
        // Moved to the main thread because the success callback writes to views; the emitted value
        // is ignored and the data is read from the ViewModel's fields instead.
        val flowable = mViewModel.queryTopology().observeOn(AndroidSchedulers.mainThread())
        flowable.subscribe({

            mWifiNameView.text = mViewModel.wifiName

            wanLinkState.show()
        }, { e ->
            DLog.d("Router-Info ,queryTopology is error,failMsg: " + e.message)
        }).addTo(mCompositeDisposable)
    }

    private fun onRouterOnlineChanged() {
        val routerOnlineLiveData: MutableLiveData<Boolean> = mViewModel.routerOnlineLiveData
        // Bound to the fragment's lifecycle, so updates arrive only while it is active; each one
        // stores the flag and then redraws the whole state, not just the examination entry.
        routerOnlineLiveData.observe(this
        ) { online ->
            isOnline = online
            wanLinkState.show()
        }
    }

    /**
     * Shared by the three renderers, so each state object offers one show() call that sets the
     * visibility or values of the views it owns.
     */
    interface IViewShowState {
        fun show()
    }

    inner class OnlineState: IViewShowState {
        override fun show() {
            mExaminationView.visibility = View.VISIBLE
            mExaminationDisableView.visibility = View.GONE
        }
    }

    inner class OfflineState: IViewShowState {
        override fun show() {
            mExaminationView.visibility = View.GONE
            mExaminationDisableView.visibility = View.VISIBLE
        }
    }

    /**
     * In router mode this restores full opacity and live values; in any other mode it dims the
     * gated rows to 0.3 alpha and swaps the accelerator graphics. The router branch does not reset
     * those graphics, the arrow visibility, or anything else the other branch changed.
     */
    inner class WanLinkState: IViewShowState {
        override fun show(){
            if(mViewModel.isRouterWanLinkMode) {
                mFirewallSwitchView.alpha = 1.0f
                mOnlineDeviceContainer.alpha = 1.0f
                mAccessTypeContainer.alpha = 1.0f
                mGameAcceleratorView.alpha = 1.0f

                mFirewallSwitchView.setChecked(mViewModel.isFirewall)
                // Builds the count label from activeDeviceCount with a fixed suffix; for example,
                // a count of 3 gives "3个在线".
                mOnlineDeviceView.text = "${mViewModel.activeDeviceCount}个在线"
                mAccessTypeView.text = "当前：${mViewModel.addressTypeDesc}"
            } else {
                mFirewallSwitchView.alpha = 0.3f
                mOnlineDeviceContainer.alpha = 0.3f
                mAccessTypeContainer.alpha = 0.3f

                // Forced off outside router mode, so the switch never looks enabled while firewall
                // clicks only show a toast.
                mFirewallSwitchView.setChecked(false)
                mOnlineDeviceView.text = ""
                // Outside router mode the access label uses addressTypeDesc2 in place of
                // addressTypeDesc, behind the same fixed prefix.
                mAccessTypeView.text = "当前：${mViewModel.addressTypeDesc2}"

                mGameAcceleratorRocket.setImageResource(R.drawable.x1_air_home_more_game_accelerator_rocket_disable)
                mGameAcceleratorView.setBackgroundResource(R.drawable.x1_air_home_more_game_accelerator_bg_diable)
                mGameAcceleratorRightArrow.visibility = View.GONE
            }
            // Runs after the mode styling in both branches, so the examination entry always
            // follows the online flag, whatever the WAN mode.
            if(isOnline) {
                onlineState.show()
            } else {
                offlineState.show()
            }
        }
    }

}
