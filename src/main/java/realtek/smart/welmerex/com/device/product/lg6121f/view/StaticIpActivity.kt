/*
 * Lets the user view and edit a static WAN configuration made of five address fields. On start the
 * view model supplies the stored values, which fill the fields. A combined text-change stream
 * keeps the title-bar save button enabled only while the IP, mask, gateway and first DNS fields
 * all hold text. Pressing save checks each address, sends a WanConfigRequest of the STATIC type,
 * and on success chains a second view-model call whose completion shows the result and closes the
 * screen. Each request keeps its loading dialog in a local variable that its callback object
 * captures.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RegexUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.WanConfigRequest
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.InternetAccessTypeViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

/**
 * The five lateinit fields are assigned only in initWidgets, so reading any of them before that
 * throws UninitializedPropertyAccessException.
 */
class StaticIpActivity : SupportKeyboardActivity() {
    /**
     * The viewModels() delegate creates the view model lazily on first access and scopes it to
     * this activity.
     */
    internal val mViewModel: InternetAccessTypeViewModel by viewModels()
    private lateinit var mIpView: InputAccountView
    private lateinit var mSubnetView: InputAccountView
    private lateinit var mGatewayView: InputAccountView
    private lateinit var mFirstDnsView: InputAccountView
    private lateinit var mAlternativeView: InputAccountView
    override fun getContentLayoutId(): Int = R.layout.lg6121f_static_ip_activity
    override fun initWidgets() {
        super.initWidgets()
        mIpView = findViewById(R.id.input_account_view_ip)
        mSubnetView = findViewById(R.id.input_account_view_subnet)
        mGatewayView = findViewById(R.id.input_account_view_gateway)
        mFirstDnsView = findViewById(R.id.input_account_view_first_dns)
        mAlternativeView = findViewById(R.id.input_account_view_alternative_dns)
        //设置输入规则
        mIpView.inputView.filters = ProductInputRule.getIpRule()
        // The subnet mask and both DNS fields get the same filters as the IP field, so every field
        // accepts the same characters.
        mSubnetView.inputView.filters = ProductInputRule.getIpRule()
        mGatewayView.inputView.filters = ProductInputRule.getIpRule()
        mFirstDnsView.inputView.filters = ProductInputRule.getIpRule()
        mAlternativeView.inputView.filters = ProductInputRule.getIpRule()
        //设置提示
        mIpView.setInputTips(strRes(this, R.string.product_router_static_ip_ip_address))
        mSubnetView.setInputTips(strRes(this, R.string.product_router_static_ip_mask))
        mGatewayView.setInputTips(strRes(this, R.string.product_router_static_ip_gateway))
        mFirstDnsView.setInputTips(strRes(this, R.string.product_router_static_ip_first_dns))
        mAlternativeView.setInputTips(strRes(this, R.string.product_router_static_ip_second_dns))
        // Subscribes after all five views are found and filtered, because viewEvent reads each
        // inputView.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        getStaticIp()
        // Forces the button off after the load starts; the next emission of the stream from
        // viewEvent sets it again, for example when parseData writes the fetched values.
        setSaveViewEnable(false)
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        setStaticIp()
    }

    private fun setSaveViewEnable(enable: Boolean) {
        // The button is looked up again on every call rather than cached in a field.
        val view = findViewById<TextView>(R.id.title_bar_right_view)
        if (enable) {
            view.isEnabled = true
            view.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        } else {
            view.isEnabled = false
            view.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
        }
    }

    private fun viewEvent() {
        val ipChanges: Observable<CharSequence> = mIpView.inputView.textChanges()
        val subnetChanges: Observable<CharSequence> = mSubnetView.inputView.textChanges()
        val gatewayChanges: Observable<CharSequence> = mGatewayView.inputView.textChanges()
        val dns1Changes: Observable<CharSequence> = mFirstDnsView.inputView.textChanges()
        val dns2Changes: Observable<CharSequence> = mAlternativeView.inputView.textChanges()
        // The alternative DNS is optional, so it does not affect the save button
        val distinctChange = Observable.combineLatest(ipChanges,
            subnetChanges,
            gatewayChanges,
            dns1Changes,
            dns2Changes) { a: CharSequence, b: CharSequence, c: CharSequence,
                           d: CharSequence, _: CharSequence ->
            a.isNotEmpty() && b.isNotEmpty() && c.isNotEmpty() && d.isNotEmpty()
        }
            .observeOn(AndroidSchedulers.mainThread())
        // Adding the subscription to mCompositeDisposable ties its disposal to the other requests
        // of this screen.
        distinctChange.subscribe { change -> setSaveViewEnable(change) }
            .addTo(mCompositeDisposable)
    }

    internal fun parseData(bean: WanResponse) {
        //设置数据
        mIpView.inputView.setText(bean.ipAddress ?: "")
        // Only the IP field gets its cursor moved to the end of its text.
        mIpView.inputView.setSelection(mIpView.inputView.text?.length ?: 0)
        mSubnetView.inputView.setText(bean.subnetMask ?: "")
        mGatewayView.inputView.setText(bean.gateway ?: "")
        mFirstDnsView.inputView.setText(bean.dns1 ?: "")
        mAlternativeView.inputView.setText(bean.dns2 ?: "")
    }

    private fun getStaticIp() {
        // Assigned in onStart; the safe calls in onSuccess and onError do nothing if onStart has
        // not set it.
        var loading: LoadingDialog? = null
        mViewModel.getStaticIp(mCompositeDisposable,
            object : ProductServiceCallback<WanResponse> {
                override fun onStart() {
                    loading = LoadingUtils.showTop(strRes(this@StaticIpActivity, R.string.product_router_loading_data))
                }

                override fun onSuccess(data: WanResponse) {
                    loading?.showSuccess(strRes(this@StaticIpActivity, R.string.product_router_loading_data_success))
                    parseData(data)
                }

                override fun onError(t: Throwable) {
                    loading?.showFail(strRes(this@StaticIpActivity, R.string.product_router_loading_data_fail))
                }
            })
    }

    private fun setStaticIp() {
        // Null text becomes an empty string, so every field reaches validation as a non-null
        // string.
        val request = WanConfigRequest("",
            mIpView.inputView.text?.toString() ?: "",
            mSubnetView.inputView.text?.toString() ?: "",
            mGatewayView.inputView.text?.toString() ?: "",
            mFirstDnsView.inputView.text?.toString() ?: "",
            mAlternativeView.inputView.text?.toString() ?: "",
            ProductAddressType.STATIC.type)
        // The checks run in field order and return at the first failure, so the user sees one
        // warning, for the earliest bad field.
        if (!RegexUtils.isIpAddress(request.ip)) {
            ToastUtils.toastWarning(strRes(this, R.string.product_router_static_ip_check_tips_ip_input_error))
            return
        }
        if (!RegexUtils.isIpAddress(request.subnetMask)) {
            ToastUtils.toastWarning(strRes(this, R.string.product_router_static_ip_check_tips_mask_input_error))
            return
        }
        if (!RegexUtils.isIpAddress(request.gateway)) {
            ToastUtils.toastWarning(strRes(this, R.string.product_router_static_ip_check_tips_gateway_input_error))
            return
        }
        if (!RegexUtils.isIpAddress(request.dns1)) {
            ToastUtils.toastWarning(strRes(this, R.string.product_router_static_ip_check_tips_first_dns_input_error))
            return
        }
        // An empty alternative DNS skips validation and is sent as an empty string; only a
        // non-empty value must pass isIpAddress.
        if ((request.dns2?.length ?: 0) > 0) {
            if (!RegexUtils.isIpAddress(request.dns2)) {
                ToastUtils.toastWarning(strRes(this, R.string.product_router_static_ip_check_tips_second_dns_input_error))
                return
            }
        }
        // Reached only when every check above passed, so no request is sent with a rejected
        // address.
        var loading: LoadingDialog? = null
        mViewModel.setStaticIp(mCompositeDisposable,
            request,
            object : ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    loading = LoadingUtils.showTop(strRes(this@StaticIpActivity, R.string.product_router_config_internet_access_configuring))
                }

                override fun onSuccess(data: QuickInstallData) {
                    // The success message and finishDelayed are inside this lambda, so the dialog
                    // stays in its configuring state until updateWanInfoWithWired invokes the
                    // lambda.
                    mViewModel.updateWanInfoWithWired(
                        mCompositeDisposable,
                        ProductNetworkWorkMode.ROUTER,
                        ProductAddressType.STATIC
                    ) {
                        loading?.showSuccess(strRes(this@StaticIpActivity, R.string.product_router_config_internet_access_loading_configured_to_connect_success))
                        finishDelayed()
                    }

                }

                override fun onError(t: Throwable) {
                    // Outside remote invocation the dialog shows a failure message; in remote
                    // invocation it is closed with no message.
                    if (!mViewModel.isRemoteInvoke()) {
                        loading?.showFail(strRes(this@StaticIpActivity, R.string.product_router_config_internet_access_loading_configured_to_connect_try))
                    } else {
                        loading?.finish()
                    }
                }

            })
    }
}
