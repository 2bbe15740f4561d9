/*
 * Lets the user view and change a router's PPPoE account and password during device setup. At
 * startup the widgets are wired, then the current credentials are fetched through
 * ConfigManagerViewModel and written into the two input fields. Text-change streams enable the
 * next-step button, and tapping it validates the input and sends a PppoeRequest. On success the
 * server connection is tested, then configured state is checked or binding starts, depending on
 * ConfigProductMemory.bindType. Every subscription here is added to mCompositeDisposable from the
 * base class.
 */
package realtek.smart.welmerex.com.device.config.common

import android.text.InputType
import android.widget.Button
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.PppoeRequest
import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigProductBindingType
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.InputPasswordView
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

class ConfigPppoeActivity : BaseConfigActivity() {

    /**
     * Obtained with viewModels(), so it is scoped to this activity and survives configuration
     * changes.
     */
    val mViewModel: ConfigManagerViewModel by viewModels()

    private lateinit var mConfigureNextStep: Button
    lateinit var mAccountView: InputAccountView
    lateinit var mPasswordView: InputPasswordView


    override fun getContentLayoutId(): Int {
        return R.layout.config_pppoe_activity
    }


    /**
     * The views must be looked up before viewEvent() subscribes to their text and clicks, which is
     * why viewEvent() runs last.
     */
    override fun initWidgets() {
        super.initWidgets()
        mAccountView = findViewById(R.id.input_account_view_pppoe)
        mPasswordView = findViewById(R.id.input_pwd_view_pppoe)
        mConfigureNextStep = findViewById(R.id.btn_configure_next_step)

        mAccountView.setInputTips(strRes(R.string.product_router_pppoe_account))
        mPasswordView.setInputTips(strRes(R.string.product_router_pppoe_pwd))

        mAccountView.inputView.filters = ProductInputRule.getPppoeAccountRule()
        mAccountView.inputView.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

        mPasswordView.inputView.filters = ProductInputRule.getPppoePasswordRule()
        mAccountView.inputView.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

        viewEvent()
    }

    /**
     * The fetched credentials overwrite whatever the two fields hold when the response arrives.
     */
    override fun initData() {
        super.initData()
        getPppoe()
    }

    /**
     * combineLatest emits only once both fields have emitted, and textChanges emits the current
     * text on subscribe, so the button state is set at once; for example account "AB" with an
     * empty password gives false and the button stays disabled.
     */
    private fun viewEvent() {
        val accountInput = mAccountView.inputView.textChanges()
        val pwdInput = mPasswordView.inputView.textChanges()

        // The next step is enabled only when both account and password are filled in
        Observable.combineLatest(accountInput, pwdInput) { account:CharSequence, pwd:CharSequence -> account.isNotEmpty() && pwd.isNotEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mConfigureNextStep.isEnabled = it }
            .addTo(mCompositeDisposable)

        // Ignore repeated taps within 500 ms
        mConfigureNextStep.clicks()
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    // throttleFirst passes the first tap and drops further taps for 500 ms, so one
                    // burst of taps sends one request.
                    setPppoe()
                },{})
            .addTo(mCompositeDisposable)

    }


    private fun getPppoe() {
        // Local holder captured by the callback; if onStart never runs it stays null and the later
        // ?. calls do nothing.
        var loading: LoadingDialog? = null
        mViewModel.getPppoe(mCompositeDisposable, object : ProductServiceCallback<PppoeResponse> {
            override fun onStart() {
                loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_data))
            }

            override fun onSuccess(data: PppoeResponse) {
                loading?.showSuccess(strRes(R.string.product_router_loading_data_success))
                // Null fields become empty strings, which keeps the next-step button disabled
                // through the combineLatest rule.
                val account = data.account ?: ""
                val pwd = data.password ?: ""
                mAccountView.inputView.apply {
                    setText(account)
                    // Puts the cursor after the filled-in account, or at 0 when the text is null.
                    setSelection(text?.length ?: 0)
                }
                mPasswordView.inputView.setText(pwd)
            }

            override fun onError(t: Throwable) {
                loading?.showFail(strRes(R.string.product_router_loading_data_fail))
            }
        })

    }

    private fun setPppoe() {
        val account = mAccountView.inputView.text.toString()
        val pwd = mPasswordView.inputView.text.toString()
        // On failed validation no request is sent and no loading dialog is shown.
        if (!ProductInputRule.checkPppoeAccountAndPassword(account,pwd)) {
            return
        }
        val pppoe = PppoeRequest("1", account, pwd)
        var loading:LoadingDialog ?= null
        mViewModel.setPppoe(mCompositeDisposable, pppoe,object : ProductServiceCallback<QuickInstallData> {
            override fun onStart() {
                loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_configuring))
            }

            override fun onSuccess(data: QuickInstallData) {
                loading?.updateTips(strRes(R.string.product_router_config_internet_access_loading_connecting))
                // Observed on the main thread because both handlers update the loading dialog and
                // start further view-model work.
                mViewModel.testServer(15, 6).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    // Only the Safe binding type closes the loading dialog here, once the
                    // configured-state check calls back; the other path hands off to
                    // startBinding() without finishing it.
                    if (ConfigProductMemory.bindType ==  ConfigProductBindingType.Safe){
                        mViewModel.checkProductConfiguredState(mCompositeDisposable,this@ConfigPppoeActivity){
                            loading?.finish()
                        }
                    }else{
                        mViewModel.startBinding()
                    }
                }, {
                    loading?.showFail(strRes(R.string.product_router_config_internet_access_loading_failed_to_connect_try))
                }).addTo(mCompositeDisposable)
            }

            override fun onError(t: Throwable) {
                // Uses a different message from the connection-test failure above, so the user can
                // tell a rejected setting from a failed connection.
                loading?.showFail(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try))
            }
        })
    }

}
