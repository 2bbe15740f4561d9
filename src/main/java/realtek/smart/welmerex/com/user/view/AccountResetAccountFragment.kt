/*
 * Runs the first step of an account reset: the user enters an account, picks a phone area code and
 * taps next to ask for a verification code. Widgets are bound in initWidgets, filled from the
 * shared AccountResetViewModel in initData and onResume, and every subscription goes into
 * mCompositeDisposable. On next, the input is checked and stored in the view model, then the login
 * name is checked. A registered name gets a code and moves to the code page; any other name gets a
 * dialog offering registration.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.core.Observable

import java.io.Serializable
import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountResetPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountResetViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeView

class AccountResetAccountFragment : BaseMifonFragment() {

    private lateinit var mAccountView: InputAccountView
    private lateinit var mNextStepButton: Button
    private lateinit var mTelAreaCodeView: TelAreaCodeView
    /**
     * Scoped to the host activity, so values written here, such as the selected area, the login
     * name and switchPage, are seen by the other pages of the reset flow.
     */
    val mViewModel: AccountResetViewModel by activityViewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_reset_account_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mAccountView = root.findViewById(R.id.input_account_view)
        mNextStepButton = root.findViewById(R.id.btn_next_step)

        // The area code view comes from the account input view, not from the layout.
        mTelAreaCodeView = mAccountView.showAreaCodeView()

        viewEvent()
    }

    override fun initData() {
        super.initData()
        mAccountView.setHint(mViewModel.accountHint)
        mAccountView.inputView.setText(mViewModel.inputLoginName)
    }

    /**
     * Reapplied on every resume, so the view shows the view model's current area name and code,
     * for example after the selector activity closes.
     */
    override fun onResume() {
        super.onResume()
        mTelAreaCodeView.setTelAreaCode(
            mViewModel.telAreaName,
            mViewModel.telAreaCode
        )
    }

    private fun viewEvent() {
        // throttleFirst passes the first click and drops the rest for 500 ms, so a double tap
        // opens one selector or sends one request.
        mTelAreaCodeView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, TelAreaCodeSelectorActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        mNextStepButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                getVerificationCode()
            }, {})
            .addTo(mCompositeDisposable)

        // The button is enabled only while the input is non-empty. textChanges also emits the
        // current text on subscribe, so the state is right at once.
        mAccountView.inputView.textChanges().subscribe {
            mNextStepButton.isEnabled = !TextUtils.isEmpty(it)
        }.addTo(mCompositeDisposable)
    }

    private fun getVerificationCode() {
        val telAreaCode = mTelAreaCodeView.telAreaCode
        val account = mAccountView.inputView.text.toString()
        val isRegAccount = mViewModel.checkIdentity(
            telAreaCode, account
        )
        // A failed identity check stops here, before any loading indicator is shown.
        if (!isRegAccount) {
            return
        }

        // Stored before the requests, because the registration dialog below reads inputLoginName
        // from the view model.
        mViewModel.selectedTelAreaName = mTelAreaCodeView.telAreaName
        mViewModel.selectedTelAreaCode = telAreaCode
        mViewModel.inputLoginName = account
        val loading = LoadingUtils.showTop(
            strRes(
                this,
                R.string.user_account_register_loading_sending_verification_code
            )
        )
        // An unregistered name hides the loading view, shows the dialog and returns an empty
        // Observable, so the success handler never runs for it.
        mViewModel.checkLoginName().flatMap {
            if (it.isLoginNameRegister) {
                mViewModel.sendVerificationCode()
            } else {
                loading.finish()
                MFDialogUtils.showConfirmDialog(
                    strRes(this, R.string.no_register_to_register),
                    strRes(this, R.string.register),
                    strRes(this, R.string.cancel),
                    "", false
                )
                    .sureClick {
                        startActivity(
                            Intent(context, AccountRegisterActivity::class.java)
                                .putExtra("Account", mViewModel.inputLoginName as Serializable)
                        )
                        // Closes the reset activity once registration starts.
                        activity?.finish()
                    }.show(requireActivity())
                Observable.empty()
            }
        }.subscribe({
            loading.showSuccess(
                strRes(
                    this,
                    R.string.user_account_register_loading_sent_verification_code
                )
            )
            // The 500 ms delay keeps the success message visible before the page switches. The
            // countdown is enabled before the page value changes.
            delay(500) {
                mViewModel.countdownEnable = true
                mViewModel.switchPage.value = AccountResetPageType.Code
            }
        }, {
            val defaultError = strRes(this, R.string.send_verify_code_fail)
            // API errors are turned into a platform message, falling back to the default text. Any
            // other error shows the default.
            if (it is ApiException) {
                val err = parsePlatformErrorWith(it.exceptionBean, defaultError)
                loading?.showFail(err)
            } else {
                loading?.showFail(defaultError)
            }
        }).addTo(mCompositeDisposable)
    }
}
