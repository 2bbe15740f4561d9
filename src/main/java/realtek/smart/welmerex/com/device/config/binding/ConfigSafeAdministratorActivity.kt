/*
 * Runs a screen that checks or sets the device's administrator password before binding continues.
 * At start it shows the verify panel and queries the device's web login data. If the stored
 * password is empty or null, the screen switches to the set panel instead. Verifying fetches that
 * data again and compares the password with the typed text. Setting sends the recorded login type
 * together with the new password. Either success passes control to the view model's startBinding,
 * and every Rx subscription is collected in mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.activity.viewModels

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

class ConfigSafeAdministratorActivity : BaseConfigActivity() {

    /**
     * Scoped to this activity; both the query and the set request go through it, sharing the
     * activity's disposable container.
     */
    private val mViewModel by viewModels<ConfigManagerViewModel>()

    override fun getContentLayoutId() = R.layout.config_safe_administrator_settings_activity

    /** Verify administrator account. */
    private lateinit var mVerifyVg: ViewGroup
    private lateinit var mVerifyInputView: InputPasswordView
    private lateinit var mVerifyInputErrorTipsView: TextView
    private lateinit var mVerifyButton: Button

    /** Set administrator account. */
    private lateinit var mSetupVg: ViewGroup
    private lateinit var mSetupInputView: InputPasswordView
    private lateinit var mSetupInputTipsView: TextView
    private lateinit var mSetupButton: Button

    /**
     * Holds the login type from the latest getWebData response, or an empty string when the
     * response has none. setAdministratorPassword sends this value paired with the new password.
     */
    private var mWebLoginType = ""

    override fun initWidgets() {
        super.initWidgets()

        /** Verify administrator account. */
        mVerifyVg = findViewById(R.id.ll_verify)
        mVerifyInputView = findViewById(R.id.input_pwd_verify)
        mVerifyInputErrorTipsView = findViewById(R.id.tv_verify_pwd_error)
        mVerifyButton = findViewById(R.id.btn_verify)
        mVerifyInputView.setHint(strRes(R.string.product_router_admin_pwd_input_hint))
        // Both input fields get the same filters from ProductInputRule, so the same limits apply
        // to what can be typed in either.
        mVerifyInputView.inputView.filters = ProductInputRule.getAdministratorPasswordRule()

        /** Set administrator account. */
        mSetupVg = findViewById(R.id.ll_set)
        mSetupInputView = findViewById(R.id.input_pwd_set)
        mSetupInputTipsView = findViewById(R.id.tv_set_pwd_tips)
        mSetupButton = findViewById(R.id.btn_set)
        mSetupInputView.setHint(strRes(R.string.product_router_admin_pwd_input_hint))
        mSetupInputView.inputView.filters = ProductInputRule.getAdministratorPasswordRule()

        // The subscriptions use the views bound above, so this call has to come after every
        // findViewById.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        // Show verify page by default.
        showVerifyPage(true)
        // The verify panel stays up until this query answers. On error it stays there and only the
        // fail dialog is shown.
        getAdministratorInfo()
    }

    private fun viewEvents() {
        /** Verify administrator account. */

        // Verify input.
        mVerifyInputView.inputView.textChanges().subscribe {
            // Any edit hides an earlier mismatch message. The button is enabled only for nonempty
            // text, so clearing the field disables it again.
            mVerifyInputErrorTipsView.setVisibility(View.INVISIBLE)
            mVerifyButton.isEnabled = it.isNotEmpty()
        }.addTo(mCompositeDisposable)

        /** Set administrator account. */

        // Set input.
        mSetupInputView.inputView.textChanges().subscribe {
            // textChanges also emits the current text on subscribe, so the empty field disables
            // the button and turns the tips red before the user has typed anything.
            val hasInput = it.isNotEmpty()
            if (hasInput) {
                // Set button enable.
                mSetupButton.isEnabled = true
                // Tips to normal color.
                mSetupInputTipsView.setTextColor(
                    resources.getColor(
                        R.color.app_txt_color_60_FFFFFF
                    )
                )
            } else {
                // Set button disable.
                mSetupButton.isEnabled = false
                // Tips to red.
                mSetupInputTipsView.setTextColor(
                    resources.getColor(
                        R.color.app_txt_color_FF_FF1A1A
                    )
                )
            }
        }.addTo(mCompositeDisposable)

        /** Verify administrator account. */

        mVerifyButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Verify administrator password.
            verifyAdministratorPassword()
        }, {

        }).addTo(mCompositeDisposable)

        /** Set administrator account. */

        mSetupButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Set administrator account.
            setAdministratorPassword()
        }, {

        }).addTo(mCompositeDisposable)
    }

    /**
     * Exactly one panel is visible at a time: true shows verify and removes set with GONE, and
     * false does the reverse.
     */
    private fun showVerifyPage(show: Boolean) {
        mVerifyVg.setVisibility(if (show) View.VISIBLE else View.GONE)
        mSetupVg.setVisibility(if (show) View.GONE else View.VISIBLE)
    }

    private fun getAdministratorInfo() {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_querying))
        mViewModel.getWebData(mCompositeDisposable, object :
            ProductServiceCallback<WebLoginResponse> {
            override fun onStart() {
                super.onStart()

            }

            override fun onSuccess(data: WebLoginResponse) {
                super.onSuccess(data)

                // The dialog closes only here. A nonempty password keeps the verify panel, while
                // an empty or null one switches to the set panel.
                dialog.finish()
                mWebLoginType = data.loginType ?: ""
                showVerifyPage(!TextUtils.isEmpty(data.password))
            }

            override fun onError(t: Throwable) {
                super.onError(t)

                // The screen stays on whatever panel is showing, so the user can retry.
                dialog.showFail(strRes(R.string.product_router_loading_phone_connected_wifi))
            }
        })
    }

    /**
     * Fetches the data again instead of reusing the startup response, so the comparison uses the
     * device's current password.
     */
    private fun verifyAdministratorPassword() {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_admin_pwd_loading_verifying))
        mViewModel.getWebData(mCompositeDisposable, object :
            ProductServiceCallback<WebLoginResponse> {
            override fun onStart() {
                super.onStart()

            }

            override fun onSuccess(data: WebLoginResponse) {
                super.onSuccess(data)

                // Stored before branching, so a set request made after this response uses this
                // login type.
                mWebLoginType = data.loginType ?: ""

                /**
                 * 如果原返回password是空，页面将跳转到设置密码流程。
                 */
                if (TextUtils.isEmpty(data.password)) {
                    dialog.showFail(strRes(R.string.product_router_admin_pwd_loading_verify_to_set))

                    showVerifyPage(false)
                    mWebLoginType = data.loginType ?: ""
                } else {
                    /**
                     * 1、数据返回和输入框的内容对比，对比成功继续后续流程；
                     * 2、对比失败显示错误信息，并停留在该界面；
                     */
                    if ((data.password ?: "") == mVerifyInputView.inputText) {
                        dialog.finish()
                        mViewModel.startBinding()
                    } else {
                        // The error tip stays visible until the next edit hides it through the
                        // textChanges subscription.
                        mVerifyInputErrorTipsView.setVisibility(View.VISIBLE)
                        dialog.showFail(strRes(R.string.product_router_admin_pwd_loading_verification_failed))
                    }
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)

                dialog.showFail(strRes(R.string.product_router_loading_phone_connected_wifi))
            }
        })
    }

    private fun setAdministratorPassword() {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        mViewModel.setWebData(mCompositeDisposable, {
                // This lambda is evaluated only when setWebData calls it, so it reads
                // mWebLoginType and the typed text at that moment.
                mWebLoginType to mSetupInputView.inputText
            },
            object :
                ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    super.onStart()

                }

                override fun onSuccess(data: QuickInstallData) {
                    super.onSuccess(data)

                    dialog.finish()
                    // Same hand-off as a successful verification: close the dialog, then continue
                    // binding.
                    mViewModel.startBinding()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)

                    // On failure the set panel stays open with the typed text, so pressing the
                    // button again retries.
                    dialog.showFail(strRes(R.string.product_router_admin_pwd_loading_set_admin_failed))
                }
            })
    }
}
