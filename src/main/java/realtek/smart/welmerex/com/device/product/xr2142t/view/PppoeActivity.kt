/*
 * Lets the user view and submit the PPPoE account and password for the router's WAN connection.
 * During setup it attaches input filters to the two fields. Only when the mode passed in the
 * launching intent equals the PPPoE address type does it fetch the stored credentials through the
 * view model and fill the fields. Tapping the title bar's right view validates the fields and
 * sends a PppoeRequest. On success it records router mode with PPPoE addressing in the repository
 * and closes the screen after a delay. Both requests share mCompositeDisposable and show progress
 * in a top loading dialog.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.text.InputType
import android.view.View
import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.PppoeRequest
import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.PppoeViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog
import realtek.smart.welmerex.com.widget.widget.MFInputView

/**
 * Pppoe activity
 */
class PppoeActivity : SupportKeyboardActivity() {
    private val mViewModel: PppoeViewModel by viewModels()

    private lateinit var mAccountView: MFInputView
    private lateinit var mPasswordView: MFInputView

    /**
     * Read from the intent on first use, and a missing extra becomes an empty string that is
     * compared like any other value.
     */
    private val mCurrentWanLinkMode: String by lazy {
        intent.getStringExtra(KEY_CURRENT_WAN_LINK_MODE) ?: ""
    }

    override fun getContentLayoutId(): Int {
        return R.layout.x1_pppoe_activity
    }

    /**
     * Both lateinit views are assigned only here, and reading them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initWidgets() {
        super.initWidgets()
        mAccountView = findViewById(R.id.input_view_pppoe)
        mPasswordView = findViewById(R.id.input_pwd_view_pppoe)
    }

    override fun initData() {
        super.initData()
        mAccountView.inputView.filters = ProductInputRule.getPppoeAccountRule()
        mAccountView.inputView.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        mPasswordView.inputView.filters = ProductInputRule.getPppoePasswordRule()
        mAccountView.inputView.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

        // Existing credentials are fetched only when the WAN is currently in PPPoE mode; otherwise
        // both fields start empty.
        if (mCurrentWanLinkMode == ProductAddressType.PPPOE.type) {
            getPppoeInfo()
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        setPppoeInfo()
    }

    private fun getPppoeInfo() {
        // The callback captures this holder, which stays null until onStart runs, so the safe
        // calls in onSuccess and onError do nothing without it.
        var loading: LoadingDialog? = null
        mViewModel.getPppoe(mCompositeDisposable, object :
            ProductServiceCallback<PppoeResponse> {
            override fun onStart() {
                loading =
                    LoadingUtils.showTop(strRes(this@PppoeActivity, R.string.product_router_loading_data))
            }

            override fun onSuccess(data: PppoeResponse) {
                loading?.showSuccess(
                    strRes(
                        this@PppoeActivity,
                        R.string.product_router_loading_data_success
                    )
                )

                // Null fields in the response become empty strings, so setText never receives
                // null.
                val account = data.account ?: ""
                val pppoePassword = data.password ?: ""

                mAccountView.inputView.setText(account)
                // Places the cursor after the loaded account; for example "abc" puts it at 3, and
                // null text falls back to 0.
                mAccountView.inputView.setSelection(mAccountView.inputView.getText()?.length ?: 0)


                mPasswordView.inputView.setText(pppoePassword)

            }

            override fun onError(t: Throwable) {
                loading?.showFail(
                    strRes(
                        this@PppoeActivity,
                        R.string.product_router_loading_data_fail
                    )
                )
            }
        })
    }

    private fun setPppoeInfo() {
        val account = mAccountView.inputView.getText().toString()
        val pppoePassword = mPasswordView.inputView.getText().toString()
        // When the account and password pair fails the check, nothing is sent and no loading
        // dialog appears.
        if (!ProductInputRule.checkPppoeAccountAndPassword(account, pppoePassword))
            return

        val req = PppoeRequest("1", account, pppoePassword)
        // Filled in by onStart, so the later result callbacks update the same dialog.
        var loading: LoadingDialog? = null

        mViewModel.setPppoe(mCompositeDisposable, req, object :
            ProductServiceCallback<QuickInstallData> {
            override fun onStart() {
                loading =
                    LoadingUtils.showTop(strRes(this@PppoeActivity, R.string.product_router_config_internet_access_configuring))
            }

            override fun onSuccess(data: QuickInstallData) {

                // After a successful submit, the repository gets the service's current WAN IP,
                // router work mode and PPPoE address type.
                val ip = ProductServiceManager.getService().getWanIp()
                val mode = ProductNetworkWorkMode.ROUTER.mode
                val addrType = ProductAddressType.PPPOE.type

                RouterRepository.get().updateRouterWanInfo(ip, mode, addrType)

                loading?.showSuccess(
                    strRes(
                        this@PppoeActivity,
                        R.string.product_router_config_internet_access_loading_configured_to_connect_success
                    )
                )
                // The screen closes only on success; on error it stays open so the user can edit
                // and retry.
                finishDelayed()
            }

            override fun onError(t: Throwable) {
                loading?.showFail(
                    strRes(
                        this@PppoeActivity,
                        R.string.product_router_config_internet_access_loading_configured_to_connect_try
                    )
                )
            }
        })
    }

    companion object {
        /**
         * Intent extra key under which callers pass the current WAN link mode compared in
         * initData.
         */
        const val KEY_CURRENT_WAN_LINK_MODE = "CurrentWanLinkMode"
    }
}
