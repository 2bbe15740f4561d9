/*
 * Shows the outcome of a router check as a score and seven item views, and lets the user repair
 * the items that fail. initWidgets binds the views and wires every click stream through
 * viewEvents, and initData then calls parseData. parseData turns the shared examinationData into
 * item states and ends with checkExaminationTips, which picks between the optimize button and a
 * summary tip. Each repair first puts the item in state 4, then on success writes the new value
 * into examinationData and reruns parseData, so the score and states are rebuilt from the data.
 * Most subscriptions go into mCompositeDisposable, but the layout-animation and bus listeners
 * dispose themselves after their first event.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionInflater
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.globalLayouts
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.ProductWifiSettingsEvent
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.config.ConfigProductHelper
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ExaminationViewModel
import realtek.smart.welmerex.com.device.widget.ExaminationItemView
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ExaminationResultFragment : BaseMifonFragment() {
    private lateinit var mOptimizeNowView: Button
    private lateinit var mOptimizeTipsView: TextView
    private lateinit var mWifiEnvironmentView: ExaminationItemView
    lateinit var mWifiSignalStrengthView: ExaminationItemView
    private lateinit var mWifiPasswordStrengthView: ExaminationItemView
    lateinit var mFirewallView: ExaminationItemView
    private lateinit var mRouterVersionView: ExaminationItemView
    private lateinit var mNetworkStateView: ExaminationItemView
    private lateinit var mWanStateView: ExaminationItemView
    private lateinit var mScoreView: TextView
    lateinit var mContainerViewGroup: LinearLayout

    /**
     * Re-entry guard for the one-key optimize click. It is set and cleared around the synchronous
     * call to oneKeyOptimize.
     */
    private var mOptimizing = false

    /**
     * Scoped to the hosting activity, so examinationData is one object shared with that activity's
     * other fragments. Writes made here stay visible after this fragment is gone.
     */
    private val mViewModel: ExaminationViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the platform move transition for shared elements that animate into this screen.
        sharedElementEnterTransition =
            TransitionInflater.from(ctx()).inflateTransition(android.R.transition.move)
    }

    override fun getContentLayoutId(): Int = R.layout.x1_examination_result_fragment
    override fun initWidgets(root: View) {

        mScoreView = root.findViewById(R.id.tv_score)
        mOptimizeNowView = root.findViewById(R.id.btn_optimize_now)
        mOptimizeTipsView = root.findViewById(R.id.tv_optimize_tips)
        mContainerViewGroup = root.findViewById(R.id.ll_check_item_container)

        mWifiEnvironmentView = root.findViewById(R.id.examination_item_wifi_environment)
        mWifiSignalStrengthView = root.findViewById(R.id.examination_item_wifi_signal_strength)
        mWifiPasswordStrengthView = root.findViewById(R.id.examination_item_wifi_password_strength)
        mFirewallView = root.findViewById(R.id.examination_item_firewall)
        mRouterVersionView = root.findViewById(R.id.examination_item_router_version)
        mWanStateView = root.findViewById(R.id.examination_item_wan_state)
        mNetworkStateView = root.findViewById(R.id.examination_item_network_state)

        // viewEvents subscribes to the lateinit views, so it must run only after every
        // findViewById above has assigned them.
        viewEvents()
    }

    override fun initData() {
        super.initData()
        // parseData writes into the bound views, so it depends on initWidgets having run first.
        parseData()
    }

    private fun viewEvents() {
        // Declared before it is assigned so the lambda can dispose its own subscription. The safe
        // call skips the dispose if the event arrives while d is still null.
        var d: Disposable? = null
        d = mContainerViewGroup.globalLayouts()
            .subscribe {
                val anim = AnimationUtils.loadAnimation(
                    ctx(),
                    R.anim.x1_examination_view_group_child_view_enter_anim
                )
                val lca = LayoutAnimationController(anim)
                // The delay is a fraction of the animation's duration between the starts of
                // successive children, and ORDER_NORMAL starts with the first child.
                lca.delay = 0.3f
                lca.order = LayoutAnimationController.ORDER_NORMAL
                mContainerViewGroup.layoutAnimation = lca

                // Disposing after the first layout pass means layoutAnimation is set once, not
                // again on every later layout.
                d?.dispose()
            }

        mOptimizeNowView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                if (!mOptimizing) {
                    mOptimizing = true
                    oneKeyOptimize()
                    mOptimizing = false
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        mWifiSignalStrengthView.stateErrorOperationClick()
            .subscribe({
                mOptimizeNowView.visibility = View.GONE
                mOptimizeTipsView.visibility = View.VISIBLE
                mOptimizeTipsView.text =
                    strRes(R.string.product_router_examination_optimizing_the_wifi_signal)
                // Marks the item as busy while the request runs. The callback then sets 0 on
                // success or 2 on failure, before parseData recomputes every state.
                mWifiSignalStrengthView.stateChanged(4)

                // Falls back to 0 when the channel is null or not numeric, so "06" is sent as "6"
                // and "auto" as "0".
                val channel = (mViewModel.examinationData?.wifiChannel?.toIntOrNull() ?: 0).toString()

                mViewModel.optimizeWifi(mCompositeDisposable, channel) {
                    if(it) {
                        mWifiSignalStrengthView.stateChanged(0)
                        // Storing the new power level makes the power-level check in parseData see
                        // the optimized value instead of the stale one.
                        mViewModel.examinationData?.powerLevel = DeviceHelper.WifiPowerLevel.THROUGH_WALL.value.toString()
                        parseData()
                    } else {
                        mWifiSignalStrengthView.stateChanged(2)
                        parseData()
                    }
                }
            })
            .addTo(mCompositeDisposable)

        mWifiPasswordStrengthView.stateErrorOperationClick()
            .subscribe({

                // Subscribed before WifiSettingsActivity starts so that an event posted from that
                // screen is caught. It disposes after its first event even when the fragment is
                // detached, and it is not held in mCompositeDisposable.
                var d: Disposable? = null
                d = RxBus.get()
                    .toObservable(ProductWifiSettingsEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (isAdded) {
                            // The level is computed from the new password. It is written both
                            // through the view model and straight into examinationData, so
                            // parseData reflects it at once.
                            val level = ConfigProductHelper.getWifiPasswordStrength(it.pwd)
                            mViewModel.updateWifiSecurityLevel(level.toString())
                            mViewModel.examinationData?.wifiSecurityLevel = level.toString()
                            parseData()
                        }
                        d?.dispose()
                    }
                startActivity(Intent(context, WifiSettingsActivity::class.java))

            })
            .addTo(mCompositeDisposable)

        mFirewallView.stateErrorOperationClick()
            .subscribe({
                mOptimizeNowView.visibility = View.GONE
                mOptimizeTipsView.visibility = View.VISIBLE
                mOptimizeTipsView.text =
                    strRes(R.string.product_router_examination_optimizing_the_firewall)
                mFirewallView.stateChanged(4)
                mViewModel.setFirewall(mCompositeDisposable, true) {
                    if(it) {
                        mFirewallView.stateChanged(0)
                        // Writing "1" makes the fireWallEnable check in parseData pass, so the
                        // firewall item stays in state 0.
                        mViewModel.examinationData?.fireWallEnable = "1"
                        parseData()
                    } else {
                        mFirewallView.stateChanged(2)
                        parseData()
                    }
                }
            })
            .addTo(mCompositeDisposable)

        // A plain tap on the firewall item only explains, in bridge or relay mode, why the
        // firewall cannot be changed. In any other mode the tap does nothing.
        mFirewallView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                if (mViewModel.isBridgeWanLinkMode()) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_bridging_forbidden_firewall))
                } else if (mViewModel.isRelayWanLinkMode()) {
                    ToastUtils.toastTop(strRes(R.string.product_router_check_tips_wifi_relay_forbidden_firewall))
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        mRouterVersionView.stateErrorOperationClick()
            .subscribe({

                // Nothing here refreshes the version item when the user returns from the update
                // screen.
                startActivity(Intent(context, UpdateActivity::class.java))
            })
            .addTo(mCompositeDisposable)

        mWanStateView.stateOkOperationClick()
            .subscribe({

                startActivity(
                    Intent(context, WanStateDetailActivity::class.java).apply {
                        // A missing IP or mask is sent as an empty string. WanStateDetailActivity
                        // has to read the same keys "Ip" and "Subnet".
                        val ip = mViewModel.examinationData?.wanIP ?: ""
                        val subnetMask = mViewModel.examinationData?.subnetMask ?: ""

                        val pairs = arrayOf(
                            Pair("Ip", ip),
                            Pair("Subnet", subnetMask)
                        )

                        for ((key, value) in pairs) {
                            putExtra(key, value)
                        }
                    }
                )
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * Repairs the WiFi signal and the firewall together. It returns early when WiFi is OK and the
     * firewall is either OK or cannot be changed because of bridge or relay mode. Each step that
     * starts a request sets its flag to false, and its callback sets it back to true. Whichever
     * callback finishes last sees both flags true and triggers parseData. A step that is skipped
     * leaves its flag true, so the other step alone can trigger the refresh.
     */
    private fun oneKeyOptimize() {
        var wifiFinish = true
        var firewallFinish = true

        // Cases: WiFi OK and firewall OK returns at once. WiFi OK with the firewall off in bridge
        // mode also returns. WiFi bad always goes on to the WiFi step.
        if (mWifiSignalStrengthView.isStateOk()) {
            if (mFirewallView.isStateOk()) {
                return
            } else {
                if (mViewModel.isBridgeWanLinkMode()) {
                    return
                } else if (mViewModel.isRelayWanLinkMode()){
                    return
                }
            }
        }

        mOptimizeNowView.visibility = View.GONE
        mOptimizeTipsView.visibility = View.VISIBLE
        mOptimizeTipsView.text = strRes(R.string.product_router_examination_optimizing)

        if (!mWifiSignalStrengthView.isStateOk()) {
            wifiFinish = false

            if(!mWifiSignalStrengthView.isStateOk()) {
                mWifiSignalStrengthView.stateChanged(4)
            }
            mViewModel.optimizeWifi(
                mCompositeDisposable,
                mViewModel.getWifiChannel()
            ) { ok ->
                if (ok) {
                    if (!mWifiSignalStrengthView.isStateOk()) {
                        mWifiSignalStrengthView.stateChanged(0)
                    }
                    // Also clears wifiCongestion, which the single-item WiFi repair leaves
                    // untouched.
                    mViewModel.examinationData?.wifiCongestion = "0"
                    mViewModel.examinationData?.powerLevel =
                        DeviceHelper.WifiPowerLevel.THROUGH_WALL.value.toString()
                } else {
                    if (!mWifiSignalStrengthView.isStateOk()) {
                        mWifiSignalStrengthView.stateChanged(2)
                    }
                }

                wifiFinish = true
                oneKeyOptimizeUpdate(wifiFinish, firewallFinish)
            }
        }

        if (!mFirewallView.isStateOk()) {
            // Example: in bridge mode with both items failing, this call passes wifiFinish=false
            // and does nothing. The WiFi callback later passes true/true and runs parseData.
            if (mViewModel.isBridgeWanLinkMode()) {
                firewallFinish = true
                oneKeyOptimizeUpdate(wifiFinish, firewallFinish)
            } else if (mViewModel.isRelayWanLinkMode()) {
                firewallFinish = true
                oneKeyOptimizeUpdate(wifiFinish, firewallFinish)
            } else {
                firewallFinish = false
                mFirewallView.stateChanged(4)
                mViewModel.setFirewall(
                    mCompositeDisposable,
                    true
                ) {
                    if (it) {
                        mFirewallView.stateChanged(0)
                        mViewModel.examinationData?.fireWallEnable = "1"
                    } else {
                        mFirewallView.stateChanged(2)
                    }
                    firewallFinish = true
                    oneKeyOptimizeUpdate(wifiFinish, firewallFinish)
                }
            }
        }
    }

    // Refreshes the results once both optimization steps have finished
    private fun oneKeyOptimizeUpdate(wifiFinish: Boolean, firewallFinish: Boolean) {
        if (wifiFinish && firewallFinish) {
            parseData()
        }
    }

    fun parseData() {
        val data = mViewModel.examinationData
        // The score is computed even when data is null, and DeviceHelper colours mScoreView
        // according to that score.
        val score = DeviceHelper.getRouterExaminationScores(data)
        mScoreView.text = score.toString()
        DeviceHelper.getRouterExaminationScoresColor(mScoreView, score)

        // With no data, each item gets a fixed state: WAN gets 1 and the other six get 0.
        if (data == null) {
            mWifiSignalStrengthView.stateChanged(0)
            mWifiPasswordStrengthView.stateChanged(0)
            mFirewallView.stateChanged(0)
            mRouterVersionView.stateChanged(0)
            mWanStateView.stateChanged(1)
            mNetworkStateView.stateChanged(0)
        } else {
            // A missing or non-numeric level becomes 10. The item gets state 2 only for values
            // from 1 up to STANDARD, so 0 and anything above STANDARD keep state 0.
            val powerLevel = data.powerLevel?.toIntOrNull() ?: 10

            if (powerLevel <= DeviceHelper.WifiPowerLevel.STANDARD.value && powerLevel != 0) {
                mWifiSignalStrengthView.stateChanged(2)
            } else {
                mWifiSignalStrengthView.stateChanged(0)
            }

            if (data.wifiSecurityLevel?.toInt() == DeviceHelper.WifiPasswordStrengthLevel.HIGH.value) {
                mWifiPasswordStrengthView.stateChanged(0)
            } else {
                // The error text is chosen before the state changes. The MIDDLE level gets its own
                // text, and every other value, including null, gets the low-strength text.
                mWifiPasswordStrengthView.setDescErrorText(
                    if (data.wifiSecurityLevel?.toInt() == DeviceHelper.WifiPasswordStrengthLevel.MIDDLE.value) {
                        strRes(R.string.product_router_examination_wifi_pwd_middle)
                    } else {
                        strRes(R.string.product_router_examination_wifi_pwd_low)
                    }
                )
                mWifiPasswordStrengthView.stateChanged(2)
            }

            if (data.fireWallEnable?.toInt() == 1) {
                mFirewallView.stateChanged(0)
            } else {
                mFirewallView.stateChanged(2)
            }

            // Bridge and relay modes put the firewall view into its bridge presentation whatever
            // its state.
            if (mViewModel.isBridgeWanLinkMode() || mViewModel.isRelayWanLinkMode()) {
                mFirewallView.isBridgeMode(true)
            } else {
                mFirewallView.isBridgeMode(false)
            }

            // The version state comes from DeviceHelper.checkRouterMaybeUpdate and does not use
            // data.
            if (DeviceHelper.checkRouterMaybeUpdate()) {
                mRouterVersionView.stateChanged(2)
            } else {
                mRouterVersionView.stateChanged(0)
            }

            // The WAN item uses states 1 and 3, while the network item below uses 0 and 3.
            if (data.wanState?.toInt() == 1) {
                mWanStateView.stateChanged(1)
            } else {
                mWanStateView.stateChanged(3)
            }

            if (data.netState?.toInt() == 1) {
                mNetworkStateView.stateChanged(0)
            } else {
                mNetworkStateView.stateChanged(3)
            }
        }

        // Runs last because it reads isStateOk from the item views that were just updated.
        checkExaminationTips()
    }

    /**
     * Shows the optimize button while an item that one-key optimize can repair is not OK. The WiFi
     * signal always counts, and the firewall counts only outside bridge and relay modes. Otherwise
     * it shows a tip that reads "good" only when the password, version, WAN and network items are
     * all OK.
     */
    private fun checkExaminationTips() {
        mOptimizeNowView.visibility = View.GONE
        mOptimizeTipsView.visibility = View.GONE

        if(mViewModel.isBridgeWanLinkMode() || mViewModel.isRelayWanLinkMode()){
            if(!mWifiSignalStrengthView.isStateOk()){
                mOptimizeNowView.visibility = View.VISIBLE
                return
            }
        } else {
            if (!mWifiSignalStrengthView.isStateOk() || !mFirewallView.isStateOk()) {
                mOptimizeNowView.visibility = View.VISIBLE
                return
            }
        }

        mOptimizeTipsView.visibility = View.VISIBLE

        if (mWifiPasswordStrengthView.isStateOk() && mRouterVersionView.isStateOk() && mWanStateView.isStateOk() && mNetworkStateView.isStateOk()) {
            mOptimizeTipsView.text =  strRes(R.string.product_router_examination_good_condition)
        } else {
            mOptimizeTipsView.text =  strRes(R.string.product_router_examination_need_optimize)
        }
    }
}
