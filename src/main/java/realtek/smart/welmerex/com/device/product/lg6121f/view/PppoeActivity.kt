/*
 * Shows a screen for reading and saving the PPPoE account and password. initWidgets binds the two
 * input views, sets their input rules and wires a text stream that enables the title bar save
 * view. initData then loads the current values through the view model. A save click validates the
 * input and sends a request. On success it updates the wired WAN info before closing the screen.
 * Every subscription goes into mCompositeDisposable. The views must be bound before getPppoe's
 * success callback writes to them.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.PppoeRequest
import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.InternetAccessTypeViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.InputPasswordView
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

class PppoeActivity : SupportKeyboardActivity() {
    /**
     * A single activity-scoped view model serves the load call, the save call and the WAN update.
     */
    private val mViewModel: InternetAccessTypeViewModel by viewModels()
    /**
     * Both views are lateinit and are assigned in initWidgets; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAccountView: InputAccountView
    private lateinit var mPasswordView: InputPasswordView

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_pppoe_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mAccountView = findViewById(R.id.input_account_view_pppoe)
        mPasswordView = findViewById(R.id.input_pwd_view_pppoe)
        mAccountView.setInputTips(strRes(activity = this, strId = R.string.product_router_pppoe_account))
        mPasswordView.setInputTips(strRes(activity = this, strId = R.string.product_router_pppoe_pwd))
        // The account and password each get their own filter array from ProductInputRule, which
        // limits what can be typed.
        mAccountView.inputView.filters =
            ProductInputRule.getPppoeAccountRule()
        mAccountView.inputView.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        mPasswordView.inputView.filters =
            ProductInputRule.getPppoePasswordRule()
        mAccountView.inputView.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // This must run after both views are bound, because it subscribes to their inputView text.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        getPppoe()
        // Save starts disabled. The combined text stream enables it again once both fields hold
        // text, including after getPppoe fills them.
        setSaveViewEnable(false)
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        // The right title bar view is the save control, the same view that setSaveViewEnable
        // toggles.
        setPppoe()
    }

    /**
     * Sets the enabled state and the text colour together, so a disabled save also looks dimmed.
     */
    private fun setSaveViewEnable(enable: Boolean) {
        val tvSave = findViewById<TextView>(R.id.title_bar_right_view)
        if (enable) {
            tvSave.isEnabled = true
            tvSave.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        } else {
            tvSave.isEnabled = false
            tvSave.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
        }
    }

    private fun viewEvent() {
        // textChanges emits the current text on subscription, so combineLatest yields a value at
        // once. For example, an empty account with password "abc" gives false.
        val observable1 = mAccountView.inputView.textChanges()
        val observable2 = mPasswordView.inputView.textChanges()
        // Saving is allowed only while both account and password are filled in
        val observable =
            Observable.combineLatest(
                observable1,
                observable2,
                BiFunction { account: CharSequence, pwd: CharSequence ->
                    account.isNotEmpty() && pwd.isNotEmpty()
                }
            ).observeOn(AndroidSchedulers.mainThread())
        // Adding the subscription to mCompositeDisposable ties its lifetime to the same container
        // as the network calls.
        observable.subscribe {
            setSaveViewEnable(it)
        }.addTo(mCompositeDisposable)
    }

    private fun getPppoe() {
        // The callbacks capture loading, which stays null until onStart runs. Because of this, the
        // later safe calls do nothing if no dialog was shown.
        var loading: LoadingDialog? = null
        mViewModel.getPppoe(mCompositeDisposable, object : ProductServiceCallback<PppoeResponse> {
            override fun onStart() {
                loading = LoadingUtils.showTop(strRes(activity = this@PppoeActivity, strId = R.string.product_router_loading_data))
            }

            override fun onSuccess(data: PppoeResponse) {
                loading?.showSuccess(strRes(activity = this@PppoeActivity, strId = R.string.product_router_loading_data_success))
                // Null fields become empty strings, so a missing value leaves its field empty and
                // save disabled.
                val account: String = data.account ?: ""
                val password: String = data.password ?: ""
                mAccountView.inputView.setText(account)
                // This moves the caret to the end of the loaded account. For example, "user01"
                // puts the selection at 6.
                mAccountView.inputView.setSelection(mAccountView.inputView.text?.length ?: 0)
                mPasswordView.inputView.setText(password)
            }

            override fun onError(t: Throwable) {
                loading?.showFail(strRes(activity = this@PppoeActivity, strId = R.string.product_router_loading_data_fail))
            }
        })
    }

    private fun setPppoe() {
        val account = mAccountView.inputView.text.toString()
        val password = mPasswordView.inputView.text.toString()
        // If the check fails, the method returns here and no request or dialog is started.
        if (!ProductInputRule.checkPppoeAccountAndPassword(account, password)) {
            return
        }
        val pppoeRequest = PppoeRequest("1", account, password)
        var loading: LoadingDialog? = null
        mViewModel.setPppoe(
            mCompositeDisposable,
            pppoeRequest,
            object : ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    loading =
                        LoadingUtils.showTop(
                            strRes(
                                activity = this@PppoeActivity,
                                strId = R.string.product_router_config_internet_access_configuring
                            )
                        )
                }

                override fun onSuccess(data: QuickInstallData) {
                    // The save response alone does not end the flow. The WAN info is then updated
                    // as ROUTER mode with PPPOE address type, and only its completion block shows
                    // success.
                    mViewModel.updateWanInfoWithWired(
                        mCompositeDisposable,
                        ProductNetworkWorkMode.ROUTER,
                        ProductAddressType.PPPOE
                    ) {
                        loading?.showSuccess(
                            strRes(
                                activity = this@PppoeActivity,
                                strId = R.string.product_router_config_internet_access_loading_configured_to_connect_success
                            )
                        )
                        // The success message is shown first, then the screen closes after a
                        // delay.
                        finishDelayed()
                    }
                }

                override fun onError(t: Throwable) {
                    // When isRemoteInvoke is false, the dialog shows a retry failure text.
                    // Otherwise it is only closed, with no failure text.
                    if (!mViewModel.isRemoteInvoke()) {
                        loading?.showFail(
                            strRes(
                                activity = this@PppoeActivity,
                                strId = R.string.product_router_config_internet_access_loading_configured_to_connect_try
                            )
                        )
                    } else {
                        loading?.finish()
                    }
                }
            }
        )
    }
}
