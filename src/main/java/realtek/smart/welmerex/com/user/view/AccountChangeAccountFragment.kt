/*
 * Runs the "change account" screen: the user enters a new phone number with an area code, requests
 * a verification code, then submits the change through an AccountChangeViewModel shared with the
 * host activity. initWidgets looks up the views and then wires the click and text streams in
 * viewEvent, and onResume refreshes the area code from the view model. Requesting a code saves the
 * area and login name on the view model, sends the request and starts a countdown on the code
 * button. A successful change clears the stored user info, keeps the new login name, and after 500
 * ms opens login and closes the activity. All streams go into mCompositeDisposable except the
 * countdown, which has its own disposable that is released in onDestroy.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.viewmodel.AccountChangeViewModel
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.MFCommonVerificationCodeView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeView

class AccountChangeAccountFragment : BaseMifonFragment() {
    /**
     * Scoped to the activity by activityViewModels, so this fragment and any other fragment of the
     * same activity share one instance and its stored selections.
     */
    private val mViewModel: AccountChangeViewModel by activityViewModels()

    private lateinit var mAccountView: InputAccountView
    private lateinit var mVerificationCodeView: MFCommonVerificationCodeView
    private lateinit var mTelAreaCodeView: TelAreaCodeView
    private lateinit var mCommitButton: Button
    /**
     * Held apart from mCompositeDisposable so the countdown's own callbacks can dispose it, and
     * onDestroy disposes it too.
     */
    private var mCountdownDisposable: Disposable? = null

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_change_account_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mAccountView = root.findViewById(R.id.input_account_view)
        mVerificationCodeView = root.findViewById(R.id.mf_verification_code_view)
        mCommitButton = root.findViewById(R.id.btn_commit)
        // The area code view is taken from the account view, so this must come after mAccountView
        // is found, and viewEvent needs all four views set.
        mTelAreaCodeView = mAccountView.showAreaCodeView()

        viewEvent()
    }

    override fun initData() {
        super.initData()
        mAccountView.setHint(strRes(R.string.user_account_change_input_your_new_phone))
        mVerificationCodeView.codeEditView.hint = strRes(R.string.user_account_change_phone_enter_verification_code)
        mVerificationCodeView.codeTextView.text = strRes(R.string.user_account_change_phone_get_verification_code)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the selector started in viewEvent, so
        // the shown area always comes from the view model's telAreaName and telAreaCode.
        mTelAreaCodeView.setTelAreaCode(mViewModel.telAreaName, mViewModel.telAreaCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountdownDisposable?.dispose()
    }

    private fun viewEvent() {
        // throttleFirst keeps only the first tap in each 500 ms window, so a double tap opens one
        // selector or sends one request.
        mTelAreaCodeView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context, TelAreaCodeSelectorActivity::class.java))
            }, {})
            .addTo(mCompositeDisposable)

        mVerificationCodeView.codeTextView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                getVerificationCode()
            }, {})
            .addTo(mCompositeDisposable)

        mCommitButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Any failure while hiding the keyboard is swallowed so it can't block the submit.
                try {
                    KeyboardUtil.hideSoftInput(activity)
                } catch (e: Exception) {
                }
                changeAccount()
            }, {})
            .addTo(mCompositeDisposable)

        // The code button follows the account input, the commit button needs both inputs
        Observable.combineLatest(
            mAccountView.inputView.textChanges(),
            mVerificationCodeView.codeEditView.textChanges()
        ) { input1: CharSequence, input2: CharSequence ->
            val accountEntered = !TextUtils.isEmpty(input1) && input1.isNotEmpty()
            val codeEntered = !TextUtils.isEmpty(input2) && input2.isNotEmpty()
            // The code button depends only on the account field. For example, a typed number with
            // an empty code field enables the code button but leaves commit disabled.
            mVerificationCodeView.codeTextView.isEnabled = accountEntered
            accountEntered && codeEntered
        }
            .subscribe { enable ->
                mCommitButton.isEnabled = enable
            }
            .addTo(mCompositeDisposable)
    }

    private fun getVerificationCode() {
        val telAreaCode = mTelAreaCodeView.telAreaCode
        val loginName = mAccountView.inputView.text.toString()
        // If the identity check fails, it returns before the view model is changed or a dialog is
        // shown.
        if (!mViewModel.checkIdentity(telAreaCode, loginName)) {
            return
        }

        // These values are stored before sendVerificationCode() is called, even if sending then
        // fails. changeAccount later reads inputLoginName back for the new login name.
        mViewModel.selectedTelAreaName = mTelAreaCodeView.telAreaName
        mViewModel.selectedTelAreaCode = telAreaCode
        mViewModel.inputLoginName = loginName

        val loadingDialog = LoadingUtils.showTop(strRes(R.string.user_account_change_account_sending_verification_code))
        mViewModel.sendVerificationCode()
            .subscribe({
                loadingDialog.showSuccess(strRes(R.string.user_account_change_account_sent_verification_code))
                startCountdown()
            }, {
                val defaultMessage = strRes(R.string.user_account_change_account_verification_code_error)
                // ApiException errors get a message parsed from the platform error, falling back
                // to the default. Any other error shows only the default.
                if (it is ApiException) {
                    loadingDialog.showFail(parsePlatformErrorWith(it.exceptionBean, defaultMessage))
                } else {
                    loadingDialog.showFail(defaultMessage)
                }
            })
            .addTo(mCompositeDisposable)
    }

    private fun changeAccount() {
        // Only the code is read at submit time. The area and login name are the ones saved by the
        // last code request that passed checkIdentity.
        mViewModel.inputVerificationCode = mVerificationCodeView.codeEditView.text.toString()

        val loadingDialog = LoadingUtils.showTop(strRes(R.string.user_account_change_account_submitting))
        mViewModel.accountChange()
            .subscribe({
                // The user info is cleared first and the new loginName is set afterwards, so the
                // new name stays after the clear.
                ProviderManager.userProvider.clearUserInfo()
                UserViewModel.get().loginName = mViewModel.inputLoginName
                // After 500 ms the dialog closes, login opens and the host activity finishes, in
                // that order.
                delay(500L) {
                    loadingDialog.finish()
                    // login again
                    ProviderManager.userProvider.jumpToLogin()
                    activity?.finish()
                }
            }, {
                val defaultMessage = strRes(R.string.user_account_change_account_replacement_fail)
                if (it is ApiException) {
                    loadingDialog.showFail(parsePlatformErrorWith(it.exceptionBean, defaultMessage))
                } else {
                    loadingDialog.showFail(defaultMessage)
                }
            })
            .addTo(mCompositeDisposable)
    }

    internal fun startCountdown() {
        // Starts at the full count. With countdownTime 60 it shows "60s", then the ticks 0 to 59
        // show 59s down to 0s, and completion restores the label.
        mVerificationCodeView.codeTextView.text = mViewModel.countdownTime.toString() + "s"
        // This changes clickability, not isEnabled, so the text-driven enabling in viewEvent
        // doesn't restart requests while the count runs.
        mVerificationCodeView.codeTextView.isClickable = false
        val countdownObservable = Observable.interval(1, TimeUnit.SECONDS)
            .take(mViewModel.countdownTime)
            .observeOn(AndroidSchedulers.mainThread())

        mCountdownDisposable = countdownObservable.subscribe({
            // Once the fragment is detached, the timer is disposed instead of updating views.
            // Disposing skips the completion callback, so clickability is not restored.
            if (!isAdded) {
                mCountdownDisposable?.dispose()
                return@subscribe
            }
            mVerificationCodeView.codeTextView.text = (mViewModel.countdownTime - (it + 1)).toString() + "s"
        }, {
            // Both error and completion reset the label and make the code button clickable again.
            mCountdownDisposable?.dispose()
            mVerificationCodeView.codeTextView.text = strRes(R.string.user_account_change_phone_get_verification_code_again)
            mVerificationCodeView.codeTextView.isClickable = true
        }, {
            mCountdownDisposable?.dispose()
            mVerificationCodeView.codeTextView.text = strRes(R.string.user_account_change_phone_get_verification_code_again)
            mVerificationCodeView.codeTextView.isClickable = true
        })
    }
}
