/*
 * Shows the "more" card of a router home page and drives it from a ProductHomeViewModel shared
 * with the host activity. initWidgets looks up the views and then wires throttled click streams
 * into mCompositeDisposable. initData starts the topology query and the router online observer.
 * Both of those paths end in WanLinkState.show(), which styles the router-only items by WAN link
 * mode and then hands off to OnlineState or OfflineState to swap the network examination entry.
 * initWidgets must run before initData, because every show() touches lateinit views and would
 * throw if they were still unassigned.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ProductHomeViewModel
import realtek.smart.welmerex.com.device.widget.AmbientLightingView
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

/**
 * X5Home卡片：更多
 */
@SuppressLint("CheckResult")
class X5HomeMoreFragment :BaseMifonFragment(){

    /**
     * activityViewModels returns the instance scoped to the host activity, so the flags and values
     * read here are the same ones any other fragment of that activity sees and changes.
     */
    private val mViewModel: ProductHomeViewModel by activityViewModels()

    /**
     * ui
     */

    private lateinit var mWifiNameView: TextView


    private lateinit var mExaminationView: ViewGroup
    private lateinit var mExaminationDisableView: ViewGroup

    internal lateinit var mFirewallSwitchView: DeviceItemView

    private lateinit var mOnlineDeviceContainer: ViewGroup
    private lateinit var mOnlineDeviceView: TextView

    private lateinit var mAccessTypeContainer: ViewGroup
    private lateinit var mAccessTypeView: TextView

    internal lateinit var mAmbientLightingView: AmbientLightingView


    /**
     * Starts as true, so until the online LiveData first emits, show() displays the usable
     * examination entry rather than the disabled one.
     */
    private var isOnline: Boolean = true

    /**
     * The three state objects are inner classes that read this fragment's views and fields
     * directly; each is created once and reused on every refresh.
     */
    private val onlineState = OnlineState()
    private val offlineState = OfflineState()
    private val wanLinkState = WanLinkState()



    override fun getContentLayoutId(): Int {
        return R.layout.x1_home_page2
    }

    /**
     * All views are assigned before viewEvents runs, because that method subscribes to
     * mExaminationView, mExaminationDisableView, mFirewallSwitchView and mAmbientLightingView.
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


        mAmbientLightingView = root.findViewById(R.id.ambient_lighting_view)


        // 事件注册
        viewEvents(root)

    }

    override fun initData() {
        super.initData()


        // The topology query is started before the online observer is registered; both
        // subscriptions end up calling wanLinkState.show().
        onTopologyChanged() //拓扑监听

        onRouterOnlineChanged() //在线状态监听




        // Outside router mode the dimmed layout is drawn at once instead of waiting for the first
        // topology reply or online emission.
        if (!mViewModel.isRouterWanLinkMode){
            wanLinkState.show()
        }

    }



    /**
     * Every click stream uses throttleFirst(500 ms): the first click passes and further clicks
     * within the next 500 ms are dropped. For example, clicks at 0, 200 and 600 ms open the target
     * twice, at 0 and 600. The empty error consumer ends a failed stream without crashing, and
     * adding each disposable to mCompositeDisposable ties its lifetime to the base fragment's
     * container.
     */
    private fun viewEvents(root: View){

        //跳转到第一页
        root.findViewById<View>(R.id.fl_jump_to_page_1)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mViewModel.jumpToPage(0)
            }, {})
            .addTo(mCompositeDisposable)


        //游戏加速
        root.findViewById<View>(R.id.iv_game_speed)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, GameAcceleratorActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)


        //网络诊断
        mExaminationView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, ExaminationActivity::class.java))

            }, {})
            .addTo(mCompositeDisposable)

        //不可用 网络诊断
        mExaminationDisableView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({

                // The disabled entry opens an alert built from a title string, a button string and
                // a custom layout; tapping the message goes to the internet access type screen.
                MFDialogUtils.showAlertDialog(
                    strRes(R.string.product_router_check_network_banner),
                    strRes(R.string.product_router_dlg_got_it),
                    R.layout.x1_home_network_examination_disable_reason_view
                )
                    .msgClick {
                        startActivity(Intent(context, InternetAccessTypeActivity::class.java))
                    }
                    .show()

            }, {})
            .addTo(mCompositeDisposable)


        mFirewallSwitchView.switchView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({

                // The bridge check comes before the relay check, so if both flags are true the
                // bridge toast is shown; only when neither is set can the firewall be changed.
                if (mViewModel.isBridgeWanLinkMode){
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_firewall))
                }else if (mViewModel.isRelayWanLinkMode){
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_firewall))
                }else{
                    // The switch's current checked state decides the direction. When checked,
                    // turning the firewall off needs confirmation from a bottom sheet; when
                    // unchecked, it is turned on directly without a dialog.
                    if (mFirewallSwitchView.isChecked()){

                        val dialog = MFDialogUtils.showCommonBottomDialog()
                            .addAction(MFCommonBottomAction(strRes(R.string.product_router_firewall_close_dlg_title),
                                MFCommonBottomActionStyle.Title))
                            .addAction(MFCommonBottomAction(strRes(R.string.product_router_firewall_close_dlg_close_button),
                                MFCommonBottomActionStyle.Square) {

                                //关闭防火墙
                                mViewModel.setFirewall(false){

                                    // The switch and the stored value change only when the view
                                    // model reports success; on failure the switch keeps its
                                    // previous state.
                                    if (it){
                                        mFirewallSwitchView.setChecked(false)
                                        mViewModel.updateDatabaseWithFirewall(false)
                                    }

                                }
                            })
                            .addAction(MFCommonBottomAction(strRes(R.string.product_router_dlg_cancel),
                                MFCommonBottomActionStyle.Cancel))

                        // requireActivity throws if the fragment is no longer attached when the
                        // click arrives.
                        dialog.show(requireActivity())

                    }else{

                        mViewModel.setFirewall(true){
                            if (it){
                                mFirewallSwitchView.setChecked(true)
                                mViewModel.updateDatabaseWithFirewall(true)
                            }
                        }
                    }
                }

            }, {})
            .addTo(mCompositeDisposable)



        //环境灯进度条监听
        mAmbientLightingView.setProgressChangeListener { ledSwitch, ledLightLevel ->

            mViewModel.setAmbientLighting(ledSwitch, ledLightLevel){ isSuccess ->
                if (isSuccess){

                    // On success the new switch and level are persisted. On failure the slider is
                    // reset to the view model's last known ledSwitch and ledLightLevel, so the
                    // view does not show a value the device rejected.
                    mViewModel.updateDBWithAmbientLighting(ledSwitch, ledLightLevel)

                }else{
                    mAmbientLightingView.setProgress(mViewModel.ledSwitch,mViewModel.ledLightLevel)
                }
            }

        }

        //连接上网设备
        root.findViewById<View>(R.id.constraint_layout_join_up_device)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({

                // The device list uses the same mode gating as the firewall, with bridge mode
                // checked first.
                if (mViewModel.isBridgeWanLinkMode){
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_devices_function))
                }else if (mViewModel.isRelayWanLinkMode){
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_devices_function))
                }else {
                    startActivity(Intent(context, DevicesActivity::class.java))
                }

            }, {})
            .addTo(mCompositeDisposable)



        //Wi-Fi 设置
        root.findViewById<View>(R.id.ll_wifi_settings)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, WifiSettingsActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)



        //无线功率和模式
        root.findViewById<View>(R.id.constraint_layout_wifi_power_mode_settings)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, WifiModeActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)


        //Wi-Fi定时
        root.findViewById<View>(R.id.constraint_layout_wifi_timed_settings)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, WifiTimedActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)


        //上网设置
        root.findViewById<View>(R.id.constraint_layout_internet_access_settings)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({

                // Internet access settings are blocked in bridge and relay modes in the same
                // order. The disabled examination dialog still opens this screen without that
                // check.
                if (mViewModel.isBridgeWanLinkMode){
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_network_function))
                }else if (mViewModel.isRelayWanLinkMode){
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_network_function))
                }else {
                    startActivity(Intent(context, InternetAccessTypeActivity::class.java))
                }

            }, {})
            .addTo(mCompositeDisposable)




        //高级设置
        root.findViewById<View>(R.id.constraint_layout_advanced_settings)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, AdvancedSettingsActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)






    }

    /**
     * Results are moved to the main thread because the subscriber writes to views. Each success
     * refreshes the Wi-Fi name, the WAN-dependent items and the ambient lighting slider from the
     * view model's fields; errors are only logged.
     */
    private fun onTopologyChanged(){

        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({msg ->

                mWifiNameView.text = mViewModel.wifiName

                wanLinkState.show()

                mAmbientLightingView.setProgress(mViewModel.ledSwitch,mViewModel.ledLightLevel)


            },{ failMsg ->

               DLog.d("Router-Info ,queryTopology is error,failMsg: ${failMsg.message}")
            })
            .addTo(mCompositeDisposable)


    }

    /**
     * Passing the fragment as lifecycle owner means updates arrive only while it is active and
     * stop when it is destroyed.
     */
    private fun onRouterOnlineChanged(){

        mViewModel.routerOnlineLiveData.observe(this){

            // The new value is stored before show() runs, because show() reads isOnline to choose
            // the examination entry.
            isOnline = it

            wanLinkState.show()


        }

    }




    /**
     * Common shape of the three view states, so each can be applied with a single show() call.
     */
    interface IViewShowState{
        fun show()
    }

    inner class OnlineState :IViewShowState{
        override fun show() {
            // The online state shows the usable examination entry and hides the disabled one;
            // OfflineState does the reverse.
            mExaminationView.visibility = View.VISIBLE
            mExaminationDisableView.visibility = View.GONE
        }
    }

    inner class OfflineState :IViewShowState{
        override fun show() {
            mExaminationView.visibility = View.GONE
            mExaminationDisableView.visibility = View.VISIBLE
        }

    }

    /**
     * Applies every WAN-mode-dependent view setting and then the online state, so each trigger
     * only needs to call this one method.
     */
    inner class WanLinkState :IViewShowState{
        override fun show() {

            if (mViewModel.isRouterWanLinkMode) {
                mFirewallSwitchView.alpha = 1f
                mOnlineDeviceContainer.alpha = 1f
                mAccessTypeContainer.alpha = 1f

                mFirewallSwitchView.setChecked(mViewModel.isFirewall)
                // The online text is built from the count, so a count of 3 gives "3个在线".
                mOnlineDeviceView.text = mViewModel.activeDeviceCount.toString() + "个在线"
                mAccessTypeView.text = "当前：" + mViewModel.addressTypeDesc
            } else {
                // Alpha 0.3 only dims these items and leaves them clickable; the click handlers
                // apply their own mode checks.
                mFirewallSwitchView.alpha = 0.3f
                mOnlineDeviceContainer.alpha = 0.3f
                mAccessTypeContainer.alpha = 0.3f

                // Outside router mode the switch is forced off and the device count is cleared,
                // whatever isFirewall and activeDeviceCount hold.
                mFirewallSwitchView.setChecked(false)
                mOnlineDeviceView.text = ""
                mAccessTypeView.text = "当前：" + mViewModel.addressTypeDesc2
            }


            // The online/offline choice runs after the WAN styling on every call, so the
            // examination entry follows both topology refreshes and online changes.
            if (isOnline){
                onlineState.show()
            }else{
                offlineState.show()
            }



        }
    }


}
