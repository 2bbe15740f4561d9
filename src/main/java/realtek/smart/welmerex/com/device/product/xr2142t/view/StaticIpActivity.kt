/*
 * Lets the user view and save a static IP WAN setup made of IP address, subnet mask, gateway,
 * primary DNS and alternative DNS. initWidgets binds the five input fields, gives each the IP
 * input filters and a phone keypad, then wires a combined text stream that enables the title bar
 * save button only while the first four fields are non-empty. initData starts with save disabled
 * and, only when the launch extra reports the static link mode, loads the current values through
 * the view model into the fields. Tapping the title bar right view sends the field contents as a
 * static WanConfigRequest; on success the IP is stored in RouterRepository and the screen closes
 * after a delay. Every subscription is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.text.InputType
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels

import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.WanConfigRequest
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.StaticIpViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog
import realtek.smart.welmerex.com.widget.widget.MFInputView

/**
 * 静态IP页
 */
class StaticIpActivity : SupportKeyboardActivity() {
    private val mViewModel: StaticIpViewModel by viewModels<StaticIpViewModel>()
    /**
     * Lazy, so the intent is read on first use; an absent extra gives an empty string instead of
     * null.
     */
    private val mCurrentWanLinkMode: String by lazy { intent.getStringExtra(KEY_CURRENT_WAN_LINK_MODE) ?: "" }

    /** 静态IP地址 */
    lateinit var mIpView: MFInputView

    /** 子网掩码 */
    lateinit var mSubnetView: MFInputView

    /** 网关 */
    lateinit var mGatewayView: MFInputView

    /** 首DNS */
    lateinit var mFirstDnsView: MFInputView

    /** 备用DNS */
    lateinit var mAlternativeView: MFInputView

    override fun getContentLayoutId(): Int = R.layout.x1_static_activity

    /**
     * The fields must be bound before viewEvents runs, because it subscribes to their text
     * changes.
     */
    override fun initWidgets() {
        super.initWidgets()
        mIpView = findViewById(R.id.input_view_ip)
        mSubnetView = findViewById(R.id.input_view_subnet)
        mGatewayView = findViewById(R.id.input_view_gateway)
        mFirstDnsView = findViewById(R.id.input_view_first_dns)
        mAlternativeView = findViewById(R.id.input_view_alternative_dns)

        // All five fields share the same ProductInputRule IP filters, so each field's typed
        // characters are checked by the same rule.
        mIpView.inputView.filters = ProductInputRule.getIpRule()
        mSubnetView.inputView.filters = ProductInputRule.getIpRule()
        mGatewayView.inputView.filters = ProductInputRule.getIpRule()
        mFirstDnsView.inputView.filters = ProductInputRule.getIpRule()
        mAlternativeView.inputView.filters = ProductInputRule.getIpRule()

        // A phone keypad class is requested so digits and separators are easy to type.
        mIpView.inputView.inputType = InputType.TYPE_CLASS_PHONE
        mSubnetView.inputView.inputType = InputType.TYPE_CLASS_PHONE
        mGatewayView.inputView.inputType = InputType.TYPE_CLASS_PHONE
        mFirstDnsView.inputView.inputType = InputType.TYPE_CLASS_PHONE
        mAlternativeView.inputView.inputType = InputType.TYPE_CLASS_PHONE

        viewEvents()
    }

    override fun initData() {
        super.initData()
        // Save starts disabled; the combined text stream in viewEvents switches it afterwards.
        setSaveViewEnable(false)

        // 当前为静态IP方式时拉取静态IP信息
        if (mCurrentWanLinkMode == ProductAddressType.STATIC.type) {
            // For any other link mode the fields start empty and no request is made.
            getStaticIpInfo()
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        setStaticIpInfo()
    }

    /**
     * 设置导航栏右侧"保存"按钮是否可用
     * @param enable 是否可用
     */
    private fun setSaveViewEnable(enable: Boolean) {
        // Enabled state and text colour are changed together, so a disabled button also looks
        // dimmed.
        val titleBarRightView = findViewById<TextView>(R.id.title_bar_right_view)
        if (enable) {
            titleBarRightView.isEnabled = true
            titleBarRightView.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        } else {
            titleBarRightView.isEnabled = false
            titleBarRightView.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
        }
    }

    private fun viewEvents() {
        // IP、子网掩码、网关、首DNS均不为空时"保存"按钮可点击
        val listIp = arrayListOf<Observable<CharSequence>>(
            mIpView.inputView.textChanges(),
            mSubnetView.inputView.textChanges(),
            mGatewayView.inputView.textChanges(),
            mFirstDnsView.inputView.textChanges(),
            mAlternativeView.inputView.textChanges()
        )
        // combineLatest emits once every one of the five streams has emitted, then again on each
        // change. Only indexes 0 to 3 are checked, so IP, subnet, gateway and DNS1 filled with
        // DNS2 empty gives true, while an empty gateway gives false whatever DNS2 holds.
        Observable.combineLatest(listIp) { resArray ->
            // 备用DNS可选
            return@combineLatest (resArray[0] as CharSequence).isNotEmpty() && (resArray[1] as CharSequence).isNotEmpty()
                    && (resArray[2] as CharSequence).isNotEmpty() && (resArray[3] as CharSequence).isNotEmpty()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs on the main thread because it changes a view.
                setSaveViewEnable(it)
            }.addTo(mCompositeDisposable)
    }

    private fun getStaticIpInfo() {
        // Captured by the callback and only set in onStart, so the safe calls in onSuccess and
        // onError do nothing if onStart never ran.
        var loading: LoadingDialog? = null
        mViewModel.getStaticIp(mCompositeDisposable, object : ProductServiceCallback<WanResponse> {
            override fun onStart() {
                loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_data))
            }

            override fun onSuccess(data: WanResponse) {
                loading?.showSuccess(strRes(R.string.product_router_loading_data_success))

                // Null response fields become empty text, which keeps save disabled if any
                // required one is missing.
                val ip = data.ipAddress ?: ""
                mIpView.inputView.setText(ip)
                // Moves the cursor to the end of the loaded IP.
                mIpView.inputView.setSelection(mIpView.inputView.text?.length ?: 0)
                mSubnetView.inputView.setText(data.subnetMask ?: "")
                mGatewayView.inputView.setText(data.gateway ?: "")
                mFirstDnsView.inputView.setText(data.dns1 ?: "")
                mAlternativeView.inputView.setText(data.dns2 ?: "")
            }

            override fun onError(t: Throwable) {
                // On failure the fields keep whatever they held before.
                loading?.showFail(strRes(R.string.product_router_loading_data_fail))
            }
        })
    }

    private fun setStaticIpInfo() {
        // The fields are read at tap time; a null text becomes an empty string.
        val ip = mIpView.inputView.text?.toString() ?: ""
        val subnet = mSubnetView.inputView.text?.toString() ?: ""
        val gateway = mGatewayView.inputView.text?.toString() ?: ""
        val firstDns = mFirstDnsView.inputView.text?.toString() ?: ""
        val alternativeDns = mAlternativeView.inputView.text?.toString() ?: ""
        // The name is sent empty and the address type is fixed to static, whatever mode the screen
        // was opened with.
        val wanConfigRequest = WanConfigRequest(
            name = "", ip = ip,
            subnetMask = subnet,
            gateway = gateway,
            dns1 = firstDns,
            dns2 = alternativeDns,
            addressType = ProductAddressType.STATIC.type
        )
        var loading: LoadingDialog? = null
        mViewModel.setStaticIp(mCompositeDisposable, wanConfigRequest, object : ProductServiceCallback<QuickInstallData> {
            override fun onStart() {
                loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_configuring))
            }

            override fun onSuccess(data: QuickInstallData) {
                // The repository is told the router now uses the IP just sent, the router work
                // mode and the static address type.
                RouterRepository.get().updateRouterWanInfo(
                    wanConfigRequest.ip!!, ProductNetworkWorkMode.ROUTER.mode, ProductAddressType.STATIC.type
                )
                loading?.showSuccess(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_success))
                // The screen closes only after success; on error it stays open with the entries
                // intact so the user can try again.
                finishDelayed()
            }

            override fun onError(t: Throwable) {
                loading?.showFail(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try))
            }
        })
    }

    companion object {
        /**
         * Intent extra key under which callers pass the current WAN link mode that initData
         * compares with the static type.
         */
        const val KEY_CURRENT_WAN_LINK_MODE = "CurrentWanLinkMode"
    }
}
