/*
 * Verifies the signed-in user's account before a password change. The account field is prefilled
 * and locked, and the user can pick a phone area code, request a verification code and then move
 * on. initWidgets assigns the lateinit views, and every other method reads them, so it must run
 * first. Each action checks the input, then writes the chosen area, login name and code into the
 * activity-scoped view model. That view model sends the code request and also switches pages
 * through switchPage. Click and text subscriptions go into the base class's mCompositeDisposable,
 * while the countdown keeps its own handle.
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
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountModifyPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountModifyViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.LoadingDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonVerificationCodeView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeView

/**
 * 身份验证 - 帐号
 */
class AccountModifyAccountFragment : BaseMifonFragment() {
    /**
     * Scoped to the host activity, so the values written here and the switchPage change reach the
     * other pages of the same activity.
     */
    private val mViewModel by activityViewModels<AccountModifyViewModel>()

    private lateinit var mAccountView: InputAccountView
    private lateinit var mTelAreaCodeView: TelAreaCodeView
    private lateinit var mVerificationCodeView: MFCommonVerificationCodeView
    private lateinit var mNextStepButton: Button

    /**
     * Held apart from mCompositeDisposable so the countdown's own callbacks and onDestroy can stop
     * it directly.
     */
    private var mCountdownDisposable: Disposable? = null

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_modify_account_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mAccountView = root.findViewById(R.id.input_account_view)
        mVerificationCodeView = root.findViewById(R.id.mf_verification_code_view)
        mNextStepButton = root.findViewById(R.id.btn_next_step)
        // The area code widget is obtained from the account view rather than looked up in the
        // layout.
        mTelAreaCodeView = mAccountView.showAreaCodeView()

        viewEvent()
    }

    override fun initData() {
        super.initData()

        mAccountView.apply {
            setHint(mViewModel.accountHint)

            setInputText(mViewModel.loginName)
            // The field cannot be edited, so the text later compared with loginName is normally
            // this prefilled value.
            inputView.isEnabled = false
        }

        mVerificationCodeView.apply {
            codeEditView.hint = strRes(R.string.user_account_modify_enter_verification_code)
            codeTextView.text = strRes(R.string.user_account_modify_get_verification_code)
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume, so the area the view model holds when the user returns from the
        // selector activity is the one shown.
        mTelAreaCodeView.setTelAreaCode(mViewModel.telAreaName, mViewModel.telAreaCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountdownDisposable?.dispose()
    }

    private fun viewEvent() {
        // throttleFirst drops further taps within 500 ms of an accepted one; the error handlers
        // here are empty.
        mTelAreaCodeView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            startActivity(Intent(context, TelAreaCodeSelectorActivity::class.java))
        }, {

        }).addTo(mCompositeDisposable)

        mVerificationCodeView.codeTextView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            getVerificationCode()
        }, {

        }).addTo(mCompositeDisposable)

        mNextStepButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            nextStep()
        }, {

        }).addTo(mCompositeDisposable)

        val accountObservable = mAccountView.inputView.textChanges()
        val codeObservable = mVerificationCodeView.codeEditView.textChanges()

        // RxBinding's textChanges emits the current text on subscribe, so both buttons get their
        // state right away. Example: account "abc" and code "" enable the get-code text but leave
        // the next button disabled.
        Observable.combineLatest(accountObservable, codeObservable, { account: CharSequence, code: CharSequence ->
            val isAccountRe = !TextUtils.isEmpty(account) && account.isNotEmpty()
            val isCodeRe = !TextUtils.isEmpty(code) && code.isNotEmpty()
            // This is a side effect inside the combiner: the get-code text is enabled as soon as
            // the account is non-empty, whatever the code field holds.
            mVerificationCodeView.codeTextView.isEnabled = isAccountRe

            isAccountRe && isCodeRe
        }).subscribe {
            mNextStepButton.isEnabled = it
        }.addTo(mCompositeDisposable)
    }

    //获取验证码
    private fun getVerificationCode() {
        val telAreaCode = mTelAreaCodeView.telAreaCode
        val account: String = mAccountView.inputView.text.toString()
        // Stops silently here when the view model's checkIdentity returns false; any message is
        // left to that method.
        if (!mViewModel.checkIdentity(telAreaCode, account)) return

        // The entered account must equal the current login name, otherwise the user is warned and
        // no request is made.
        if (account != mViewModel.loginName) {
            ToastUtils.toastWarning(strRes(R.string.user_account_modify_check_tips_enter_current_user_account))
            return
        }

        val dialog = LoadingUtils.showTop(strRes(R.string.user_account_modify_loading_sending_verification_code))
        requestVerificationCode(dialog, telAreaCode, account)
    }

    /**
     * sendVerificationCode takes no arguments, so the selected area, code and login name are
     * stored in the view model before it is called.
     */
    private fun requestVerificationCode(dialog: LoadingDialog, areaCode: String, loginName: String) {
        val telAreaName = mTelAreaCodeView.telAreaName
        mViewModel.selectedTelAreaName = telAreaName
        mViewModel.selectedTelAreaCode = areaCode
        mViewModel.inputLoginName = loginName

        mViewModel.sendVerificationCode().subscribe({
            dialog.showSuccess(strRes(R.string.user_account_modify_loading_sent_verification_code))
            startCountdown()
        }, {
            val errorMsg = strRes(R.string.user_account_modify_loading_verification_code_error)
            // API errors are turned into a platform message through parsePlatformErrorWith, with
            // errorMsg as the fallback; any other error shows errorMsg.
            if (it is ApiException) {
                val parseErrorMsg = parsePlatformErrorWith(it.exceptionBean, errorMsg)
                dialog.showFail(parseErrorMsg)
            } else {
                dialog.showFail(errorMsg)
            }
        }).addTo(mCompositeDisposable)
    }

    /**
     * No request is made here. The typed code is only stored, and setting switchPage to Password
     * hands control to the next page.
     */
    private fun nextStep() {
        val telAreaCode = mTelAreaCodeView.telAreaCode
        val account: String = mAccountView.inputView.text.toString()
        if (!mViewModel.checkIdentity(telAreaCode, account)) return

        if (account != mViewModel.loginName) {
            ToastUtils.toastWarning(strRes(R.string.user_account_modify_check_tips_enter_current_user_account))
            return
        }

        val telAreaName = mTelAreaCodeView.telAreaName
        mViewModel.selectedTelAreaName = telAreaName
        mViewModel.selectedTelAreaCode = telAreaCode
        mViewModel.inputLoginName = account
        mViewModel.inputVerificationCode = mVerificationCodeView.codeEditView.text.toString()
        mViewModel.switchPage.value = AccountModifyPageType.Password
    }

    /**
     * Example with countdownTime 60: the text shows "60s", the ticks 0 to 59 show "59s" down to
     * "0s", and completion then restores the get-again text.
     */
    private fun startCountdown() {
        mVerificationCodeView.codeTextView.text = "${mViewModel.countdownTime}s"
        // Blocks repeat taps while the countdown runs; completion or error makes the text
        // clickable again.
        mVerificationCodeView.codeTextView.isClickable = false
        mCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS).take(mViewModel.countdownTime)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Once the fragment is no longer added, the countdown disposes itself instead
                    // of touching the views.
                    if (this.isAdded) {
                        mVerificationCodeView.codeTextView.text = "${mViewModel.countdownTime - (it + 1)}s"
                    } else {
                        mCountdownDisposable?.dispose()
                    }
                }, {
                    mCountdownDisposable?.dispose()
                    mVerificationCodeView.codeTextView.text = strRes(R.string.user_account_modify_get_verification_code_again)
                    mVerificationCodeView.codeTextView.isClickable = true
                }, {
                    mCountdownDisposable?.dispose()
                    mVerificationCodeView.codeTextView.text = strRes(R.string.user_account_modify_get_verification_code_again)
                    mVerificationCodeView.codeTextView.isClickable= true
                })
    }
}
