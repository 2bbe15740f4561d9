/*
 * Lets the user choose how the router reaches the internet: DHCP, PPPoE or static IP. On start it
 * shows a loading dialog and queries the topology through the view model. If the device is in
 * router mode, the reported address type preselects one of three check marks and shows the title
 * bar's right button disabled. Tapping a row moves the mark there, enables the button, and stops
 * later topology results from overriding the choice. The button then applies DHCP through the view
 * model, or opens the PPPoE or static IP screen with the current WAN link mode.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.InternetAccessTypeViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

class InternetAccessTypeActivity : BaseMifonActivity() {

    /**
     * Created in initData and finished by either topology callback; the safe calls cover a
     * callback that arrives while it is still null.
     */
    private var mLoadingDialog: LoadingDialog? = null
    private val mViewModel: InternetAccessTypeViewModel by viewModels()
    private lateinit var mDhcpSelectedView: ImageView
    private lateinit var mPPPoESelectedView: ImageView
    private lateinit var mStaticIpSelectedView: ImageView
    private lateinit var mItemDhcpView: ViewGroup
    private lateinit var mItemPPPoEView: ViewGroup
    private lateinit var mItemStaticIpView: ViewGroup
    /**
     * Any row tap sets this to false and nothing here sets it back, so a topology result that
     * arrives after a tap leaves the user's choice untouched.
     */
    private var mUpdateByTopology = true    //是否根据拓扑变化切换设置选项
    /**
     * Stays empty until a router-mode topology result names DHCP, PPPoE or static. A tap made
     * before the query returns therefore sends an empty extra.
     */
    private var mCurrentWanLinkMode = ""

    override fun getContentLayoutId() = R.layout.x1_internet_access_type_activity

    override fun initWidgets() {
        super.initWidgets()

        mItemDhcpView = findViewById(R.id.ll_dhcp)
        mItemPPPoEView = findViewById(R.id.ll_pppoe)
        mItemStaticIpView = findViewById(R.id.ll_static_ip)
        mDhcpSelectedView = findViewById(R.id.iv_dhcp)
        mPPPoESelectedView = findViewById(R.id.iv_pppoe)
        mStaticIpSelectedView = findViewById(R.id.iv_static_ip)

        // No mark is visible until the topology result or a tap sets one, so nextStepEvent does
        // nothing before then.
        clearAllSelectedState()

        viewEvents()
    }

    override fun initData() {
        super.initData()

        // The dialog is closed in both the success and the error callback of the topology query.
        mLoadingDialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_querying), true)

        // Runs after the dialog is shown, so both callbacks have a dialog to close.
        onTopologyChanged()
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        // The right title bar button acts on whichever check mark is currently visible.
        nextStepEvent()
    }

    private fun viewEvents() {
        // throttleFirst drops taps within 500 ms of an accepted one: taps at 0 ms and 300 ms give
        // one event, while taps at 0 ms and 600 ms give two.
        mItemDhcpView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mUpdateByTopology = false
                clearAllSelectedState()
                mDhcpSelectedView.visibility = View.VISIBLE
                // DHCP is applied from this screen, so its button reads as a confirmation, while
                // PPPoE and static IP lead on to another screen.
                setTitleBarRightView(true, strRes(R.string.product_router_bar_sure))
            }, {

            })
            .addTo(mCompositeDisposable)

        mItemPPPoEView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mUpdateByTopology = false
                clearAllSelectedState()
                mPPPoESelectedView.visibility = View.VISIBLE
                setTitleBarRightView(true, strRes(R.string.product_router_bar_next_step))
            }, {

            })
            .addTo(mCompositeDisposable)

        mItemStaticIpView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mUpdateByTopology = false
                clearAllSelectedState()
                mStaticIpSelectedView.visibility = View.VISIBLE
                setTitleBarRightView(true, strRes(R.string.product_router_bar_next_step))
            }, {

            })
            .addTo(mCompositeDisposable)
    }

    /**
     * Every selection path clears all marks before showing one, so at most one of these three
     * branches runs.
     */
    private fun nextStepEvent() {
        if (mDhcpSelectedView.visibility == View.VISIBLE) {
            setDhcp()
        }

        if (mPPPoESelectedView.visibility == View.VISIBLE) {
            startActivity(Intent(this, PppoeActivity::class.java).apply {
                putExtra("CurrentWanLinkMode", mCurrentWanLinkMode)
            })
        }

        if (mStaticIpSelectedView.visibility == View.VISIBLE) {
            startActivity(Intent(this, StaticIpActivity::class.java).apply {
                putExtra("CurrentWanLinkMode", mCurrentWanLinkMode)
            })
        }
    }

    /**
     * Enabled uses the opaque text colour and disabled the faded one; the label is replaced in
     * both cases.
     */
    private fun setTitleBarRightView(enable: Boolean, text: String) {
        val rightView = findViewById<TextView>(R.id.title_bar_right_view)
        if (enable) {
            rightView.isEnabled = true
            rightView.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        } else {
            rightView.isEnabled = false
            rightView.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
        }
        rightView.text = text
    }

    /**
     * 清空所有选中状态
     */
    private fun clearAllSelectedState() {
        mDhcpSelectedView.visibility = View.INVISIBLE
        mPPPoESelectedView.visibility = View.INVISIBLE
        mStaticIpSelectedView.visibility = View.INVISIBLE
    }

    private fun onTopologyChanged() {
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The dialog is finished before the guard, so it closes even when the result is
                // ignored.
                mLoadingDialog?.finish()

                // 如果是页面被点击选择后的拓扑回调则不设置具体选中状态
                if (!mUpdateByTopology) {
                    return@subscribe
                }

                clearAllSelectedState()

                // Only router mode selects a row. For example, router mode with a PPPoE address
                // type marks PPPoE, stores its type and leaves the button disabled with the
                // next-step label until a row is tapped. Any other mode leaves all marks cleared.
                when (ProductNetworkHelper.getNetworkWorkMode(it.main.wanLinkMode)) {
                    ProductNetworkWorkMode.ROUTER -> {
                        when (ProductNetworkHelper.getAddressType(it.main.addressType)) {
                            ProductAddressType.DHCP -> {
                                mCurrentWanLinkMode = ProductAddressType.DHCP.type
                                mDhcpSelectedView.visibility = View.VISIBLE
                                setTitleBarRightView(false, strRes(R.string.product_router_bar_sure))
                            }

                            ProductAddressType.PPPOE -> {
                                mCurrentWanLinkMode = ProductAddressType.PPPOE.type
                                mPPPoESelectedView.visibility = View.VISIBLE
                                setTitleBarRightView(false, strRes(R.string.product_router_bar_next_step))
                            }

                            ProductAddressType.STATIC -> {
                                mCurrentWanLinkMode = ProductAddressType.STATIC.type
                                mStaticIpSelectedView.visibility = View.VISIBLE
                                setTitleBarRightView(false, strRes(R.string.product_router_bar_next_step))
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
            }, {
                // On error only the dialog closes; no mark is set, so the user must tap a row
                // before the button does anything.
                mLoadingDialog?.finish()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 设置DHCP
     */
    private fun setDhcp() {
        // Hands the DHCP change to the view model; unlike PPPoE and static IP, no other screen is
        // opened.
        mViewModel.switchDhcp()

    }
}
