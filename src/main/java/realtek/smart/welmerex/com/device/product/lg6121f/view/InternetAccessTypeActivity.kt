/*
 * An Android screen that lets the user choose how the device reaches the internet: cellular,
 * PPPoE, static IP or DHCP. initWidgets binds the views and wires throttled click streams, and
 * initData subscribes to the view model's topology stream to preselect the mode the device is
 * currently using. The chosen type is held only in the visibility of four check images, and the
 * next-step handler reads them back to either apply a setting through the view model or open a
 * follow-up screen. A flag shared by the click handlers and the topology subscriber stops later
 * topology emissions from overwriting a manual pick. Every subscription is added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.InternetAccessTypeViewModel

class InternetAccessTypeActivity : BaseMifonActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_internet_access_type_activity
    }

    // <editor-fold defaultstate="collapsed" desc="自定义变量">
    private lateinit var mItemCellularView: ViewGroup

    private lateinit var mItemPppoeView: ViewGroup

    private lateinit var mItemStaticIpView: ViewGroup

    private lateinit var mItemDhcpView: ViewGroup

    /**
     * Check marks for the four rows; because each selection first clears all of them, at most one
     * is VISIBLE at a time, and all INVISIBLE means nothing is selected.
     */
    private lateinit var mCellularSelectedView: ImageView

    private lateinit var mPppoeSelectedView: ImageView

    private lateinit var mStaticIpSelectedView: ImageView

    private lateinit var mDhcpSelectedView: ImageView

    /**
     * Its label is "done" for cellular and DHCP, which are applied in place, and "next step" for
     * PPPoE and static IP, which open another screen for more input.
     */
    private lateinit var mNextStepView: Button

    // Once the user picks a type manually, topology updates no longer change the selection
    private var mNeedAutoUpdateAccessType = true

    internal val mViewModel: InternetAccessTypeViewModel by viewModels()

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="生命周期方法">
    override fun initWidgets() {
        super.initWidgets()

        mItemCellularView = findViewById(R.id.ll_cellular)
        mItemPppoeView = findViewById(R.id.ll_pppoe)
        mItemStaticIpView = findViewById(R.id.ll_static_ip)
        mItemDhcpView = findViewById(R.id.ll_dhcp)
        mCellularSelectedView = findViewById(R.id.iv_cellular)
        mPppoeSelectedView = findViewById(R.id.iv_pppoe)
        mStaticIpSelectedView = findViewById(R.id.iv_static_ip)
        mDhcpSelectedView = findViewById(R.id.iv_dhcp)
        mNextStepView = findViewById(R.id.btn_next_step) // 下一步

        // Starts with no check shown until a topology result or a tap selects one; this must run
        // after the lookups above, since reading an unset lateinit view throws.
        clearAllSelectedState()

        viewEvent()
    }

    override fun initData() {
        super.initData()
        // The topology handler writes to the views, so it depends on initWidgets having already
        // assigned them.
        onTopologyChanged()
    }

    private fun viewEvent() {
        // throttleFirst passes the first tap and drops any others within 500 ms, so taps at 0, 200
        // and 600 ms produce events at 0 and 600 only.
        mItemCellularView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Clearing the flag makes every later topology emission return early, so the
                // user's choice stays on screen.
                mNeedAutoUpdateAccessType = false
                clearAllSelectedState()
                mCellularSelectedView.visibility = View.VISIBLE
                // Only a manual pick sets enabled here; the topology path changes the label but
                // never this flag.
                mNextStepView.isEnabled = true
                mNextStepView.text = strRes(this, R.string.product_router_bar_done)
            }, {
            })
            .addTo(mCompositeDisposable)

        mItemPppoeView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mNeedAutoUpdateAccessType = false
                clearAllSelectedState()
                mPppoeSelectedView.visibility = View.VISIBLE
                mNextStepView.isEnabled = true
                mNextStepView.text = strRes(this, R.string.product_router_bar_next_step)
            }, {
            })
            .addTo(mCompositeDisposable)

        mItemStaticIpView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mNeedAutoUpdateAccessType = false
                clearAllSelectedState()
                mStaticIpSelectedView.visibility = View.VISIBLE
                mNextStepView.isEnabled = true
                mNextStepView.text = strRes(this, R.string.product_router_bar_next_step)
            }, {
            })
            .addTo(mCompositeDisposable)

        mItemDhcpView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mNeedAutoUpdateAccessType = false
                clearAllSelectedState()
                mDhcpSelectedView.visibility = View.VISIBLE
                mNextStepView.isEnabled = true
                mNextStepView.text = strRes(this, R.string.product_router_bar_done)
            }, {
            })
            .addTo(mCompositeDisposable)

        mNextStepView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Branches test the check images in order; with at most one visible, just one can
                // match, and if none is visible the tap does nothing.
                when {
                    mCellularSelectedView.visibility == View.VISIBLE -> {
                        // Each branch hands its action to showDialogIfRemoteInvoke as a lambda
                        // rather than running it directly.
                        mViewModel.showDialogIfRemoteInvoke {
                            // The activity's composite disposable is passed in so the view model's
                            // request is tracked with the activity's other subscriptions.
                            mViewModel.setCellular(mCompositeDisposable)
                        }
                    }
                    mPppoeSelectedView.visibility == View.VISIBLE -> {
                        mViewModel.showDialogIfRemoteInvoke {
                            startActivity(
                                Intent(
                                    this@InternetAccessTypeActivity,
                                    PppoeActivity::class.java
                                )
                            )
                        }
                    }
                    mStaticIpSelectedView.visibility == View.VISIBLE -> {
                        mViewModel.showDialogIfRemoteInvoke {
                            startActivity(
                                Intent(
                                    this@InternetAccessTypeActivity,
                                    StaticIpActivity::class.java
                                )
                            )
                        }
                    }
                    mDhcpSelectedView.visibility == View.VISIBLE -> {
                        mViewModel.showDialogIfRemoteInvoke {
                            mViewModel.setDhcp(mCompositeDisposable)
                        }
                    }
                }
            }, {
            })
            .addTo(mCompositeDisposable)
    }

    private fun onTopologyChanged() {
        // Switched to the main thread because the subscriber changes view visibility and button
        // text.
        mViewModel.getTopology().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val main = it.main

                // Checked per emission, so preselection keeps following topology updates until the
                // first manual tap.
                if (!mNeedAutoUpdateAccessType) {
                    return@subscribe
                }

                // Clearing first means every early return below leaves no row selected, such as an
                // unknown network type or WAN bridge mode.
                clearAllSelectedState()
                when (ProductNetworkHelper.getNetworkType(main.networkConnectType)) {
                    ProductNetworkType.Cellular -> {
                        // A cellular link in WAN bridge mode preselects nothing; otherwise the
                        // cellular check is shown.
                        if (ProductNetworkHelper.isWanWorkBridgeMode(main.ipConnectionType)) {
                            return@subscribe
                        }
                        mCellularSelectedView.visibility = View.VISIBLE
                        mNextStepView.text = strRes(this, R.string.product_router_bar_done)
                        return@subscribe
                    }
                    ProductNetworkType.Wired -> {
                        // Only wired links in router mode are mapped to an address type; any other
                        // work mode returns with nothing selected.
                        when (ProductNetworkHelper.getNetworkWorkMode(main.wanLinkMode)) {
                            ProductNetworkWorkMode.ROUTER -> {
                                if (ProductNetworkHelper.isWanWorkBridgeMode(main.ipConnectionType)) {
                                    return@subscribe
                                }
                                // For example, a wired link in router mode with address type PPPOE
                                // shows the PPPoE check and the "next step" label; an unlisted
                                // address type leaves all cleared.
                                when (ProductNetworkHelper.getAddressType(main.addressType)) {
                                    ProductAddressType.DHCP -> {
                                        mDhcpSelectedView.visibility = View.VISIBLE
                                        mNextStepView.text =
                                            strRes(this, R.string.product_router_bar_done)
                                    }
                                    ProductAddressType.PPPOE -> {
                                        mPppoeSelectedView.visibility = View.VISIBLE
                                        mNextStepView.text =
                                            strRes(this, R.string.product_router_bar_next_step)
                                    }
                                    ProductAddressType.STATIC -> {
                                        mStaticIpSelectedView.visibility = View.VISIBLE
                                        mNextStepView.text =
                                            strRes(this, R.string.product_router_bar_next_step)
                                    }
                                    else -> {
                                    }
                                }
                                return@subscribe
                            }
                            else -> return@subscribe
                        }
                    }
                    else -> return@subscribe
                }
            }, {
            }).addTo(mCompositeDisposable)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="自定义方法">
    private fun clearAllSelectedState() {
        // INVISIBLE rather than GONE keeps each check image's space in the layout, so rows do not
        // shift when the selection moves.
        mCellularSelectedView.visibility = View.INVISIBLE
        mPppoeSelectedView.visibility = View.INVISIBLE
        mStaticIpSelectedView.visibility = View.INVISIBLE
        mDhcpSelectedView.visibility = View.INVISIBLE
    }
    // </editor-fold>
}
