/*
 * Runs the account write-off flow for the signed-in user: the screen shows the stored login name,
 * requests a verification code for it, and after a confirmation dialog submits the write-off, then
 * logs out and closes. initWidgets binds the views and calls viewEvent, which wires throttled
 * click streams and an enable-state stream into mCompositeDisposable. getVerificationCode and
 * writtenOff both re-check the typed account against the view model's loginName, copy the inputs
 * into the view model's selected and input fields, and then subscribe to its request. The resend
 * countdown runs on its own disposable, which onDestroy disposes.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.JumpToLoginHelper
import realtek.smart.welmerex.com.base.business.MifonResponseException
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.viewmodel.AccountWrittenOffViewModel
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.MFCommonVerificationCodeView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeView

class AccountWrittenOffActivity : BaseMifonActivity() {

    private val mViewModel by viewModels<AccountWrittenOffViewModel>()

    private lateinit var mAccountView: InputAccountView
    private lateinit var mTelAreaCodeView: TelAreaCodeView
    private lateinit var mVerificationCodeView: MFCommonVerificationCodeView
    private lateinit var mWrittenOffButton: Button

    /**
     * Held apart from mCompositeDisposable so the countdown can dispose itself from inside its own
     * callbacks and when the activity is destroyed; startCountdown replaces it on each successful
     * code send.
     */
    private var mCountdownDisposable: Disposable? = null

    override fun getContentLayoutId(): Int = R.layout.user_account_written_off_activity

    override fun initWidgets() {
        super.initWidgets()
        mAccountView = findViewById(R.id.input_account_view)
        // The area-code view comes from the account view rather than the layout, and it must be
        // assigned before viewEvent subscribes to it.
        mTelAreaCodeView = mAccountView.showAreaCodeView()
        mVerificationCodeView = findViewById(R.id.mf_verification_code_view)
        mWrittenOffButton = findViewById(R.id.btn_written_off)

        viewEvent()
    }

    override fun initData() {
        super.initData()

        mAccountView.setHint(mViewModel.accountHint)
        mAccountView.setInputText(mViewModel.loginName)
        // The account field only displays the current login name and cannot be edited, so the
        // equality checks in getVerificationCode and writtenOff compare against the value placed
        // here.
        mAccountView.getInputView().isEnabled = false

        mVerificationCodeView.codeEditView.hint = strRes(this, R.string.user_account_written_off_enter_verification_code)
        mVerificationCodeView.codeTextView.text = strRes(this, R.string.user_account_written_off_get_verification_code)
    }

    override fun onResume() {
        super.onResume()

        // Read on every resume rather than once, so the area code shown is taken from the view
        // model again each time the screen returns to the front, for example after the selector
        // opened by the area-code click closes.
        mTelAreaCodeView.setTelAreaCode(mViewModel.telAreaName, mViewModel.telAreaCode)
    }

    override fun onDestroy() {
        super.onDestroy()

        mCountdownDisposable?.dispose()
    }

    private fun viewEvent() {
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // does not open two selectors or send two requests.
        mTelAreaCodeView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    startActivity(Intent(this, TelAreaCodeSelectorActivity::class.java))
                },
                {
                    // click errors are ignored
                }
            )
            .addTo(mCompositeDisposable)

        mVerificationCodeView.codeTextView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    getVerificationCode()
                },
                {
                    // click errors are ignored
                }
            )
            .addTo(mCompositeDisposable)

        mWrittenOffButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    writtenOff()
                },
                {
                    // click errors are ignored
                }
            )
            .addTo(mCompositeDisposable)

        // textChanges emits the current text on subscribe, so combineLatest computes an initial
        // state at once and then recomputes on every edit in either field. For example, a filled
        // account with an empty code enables the get-code text but leaves the write-off button
        // disabled.
        Observable.combineLatest(
            mAccountView.getInputView().textChanges(),
            mVerificationCodeView.codeEditView.textChanges()
        ) { s1: CharSequence, s2: CharSequence ->
            val bAccountInput = !TextUtils.isEmpty(s1) && s1.isNotEmpty()
            val bCodeInput = !TextUtils.isEmpty(s2) && s2.isNotEmpty()

            mVerificationCodeView.codeTextView.isEnabled = bAccountInput

            bAccountInput && bCodeInput
        }.subscribe {
            mWrittenOffButton.isEnabled = it
        }.addTo(mCompositeDisposable)
    }

    private fun getVerificationCode() {
        val telAreaCode = mTelAreaCodeView.getTelAreaCode()
        val loginName = mAccountView.getInputView().text.toString()

        // When the view model rejects the identity, the method returns without sending anything
        // and shows no message itself.
        if (!mViewModel.checkIdentity(telAreaCode, loginName))
            return

        if (loginName != mViewModel.loginName) {
            ToastUtils.toastWarning(strRes(this, R.string.user_account_written_off_check_tips_enter_current_user_phone))
            return
        }

        val telAreaName = mTelAreaCodeView.getTelAreaName()
        // These fields are set just before the request so sendVerificationCode is called with the
        // values that were checked above.
        mViewModel.selectedTelAreaName = telAreaName
        mViewModel.selectedTelAreaCode = telAreaCode
        mViewModel.inputLoginName = loginName

        // The same loading dialog reports the result: success shows the sent message and starts
        // the countdown. An ApiException passes its exceptionBean to parsePlatformErrorWith with
        // the generic error text as the fallback, and any other error shows the generic text.
        val dialog = LoadingUtils.showTop(strRes(this, R.string.user_account_written_off_loading_sending_verification_code))
        mViewModel.sendVerificationCode().subscribe(
            {
                dialog.showSuccess(strRes(this, R.string.user_account_written_off_loading_sent_verification_code))

                startCountdown()
            },
            {
                val text = strRes(this, R.string.user_account_written_off_loading_verification_code_error)
                if (it is ApiException) {
                    val strMsg = parsePlatformErrorWith(it.exceptionBean, text)
                    dialog.showFail(strMsg)
                } else {
                    dialog.showFail(text)
                }
            }
        ).addTo(mCompositeDisposable)
    }

    private fun writtenOff() {
        val telAreaCode = mTelAreaCodeView.getTelAreaCode()
        val loginName = mAccountView.getInputView().text.toString()

        if (!mViewModel.checkIdentity(telAreaCode, loginName))
            return

        if (loginName != mViewModel.loginName) {
            ToastUtils.toastWarning(strRes(this, R.string.user_account_written_off_check_tips_enter_current_user_phone))
            return
        }

        // The write-off request is only made from the sure button; cancelling leaves the screen
        // unchanged.
        MFDialogUtils.showConfirmDialog(
            strRes(this, R.string.user_account_written_off_dlg_title),
            strRes(this, R.string.user_account_written_off_dlg_sure_button),
            strRes(this, R.string.user_me_dlg_cancel),
            "",
            false
        ).sureClick {
            val dialog = LoadingUtils.showTop(strRes(this, R.string.user_account_written_off_loading_written_off))

            val telAreaName = mTelAreaCodeView.getTelAreaName()
            mViewModel.selectedTelAreaName = telAreaName
            mViewModel.selectedTelAreaCode = telAreaCode
            mViewModel.inputLoginName = loginName
            // The code is read at confirm time, so any edit made after it was requested is what
            // gets sent.
            mViewModel.inputVerificationCode = mVerificationCodeView.codeEditView.text.toString()

            mViewModel.writtenOff().subscribe(
                {
                    // On success the push id is reset and the user is logged out before this
                    // activity finishes.
                    dialog.finish()

                    UserViewModel.get().resetUserMsgPushId()
                    JumpToLoginHelper.logout()
                    finish()
                },
                {
                    if (it is ApiException) {
                        // A MifonResponseException falls back to the check-verification-code text,
                        // any other ApiException to the generic fail text, and a non-API error to
                        // the check-network text.
                        when (it) {
                            is MifonResponseException -> {
                                val text = strRes(this, R.string.user_account_written_off_loading_check_verification_code)
                                val s = parsePlatformErrorWith(it.exceptionBean, text)
                                dialog.showFail(s)
                            }
                            else -> {
                                val text = strRes(this, R.string.user_account_written_off_loading_fail)
                                val s = parsePlatformErrorWith(it.exceptionBean, text)
                                dialog.showFail(s)
                            }
                        }
                    } else {
                        dialog.showFail(strRes(this, R.string.user_account_written_off_loading_check_network))
                    }
                }
            ).addTo(mCompositeDisposable)
        }.show(this)
    }

    private fun startCountdown() {
        // The full time is shown at once because Observable.interval first emits only after one
        // second. Setting isClickable to false blocks a resend until the countdown ends.
        mVerificationCodeView.codeTextView.text = "${mViewModel.countdownTime}s"
        mVerificationCodeView.codeTextView.isClickable = false

        // take limits the ticks to countdownTime, and observeOn moves them to the main thread so
        // the text view can be updated. With a countdownTime of 60, the ticks run 0 to 59 and the
        // text goes from 59s down to 0s.
        mCountdownDisposable =
            Observable.interval(1, TimeUnit.SECONDS)
                .take(mViewModel.countdownTime.toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Ticks that arrive while the activity is finishing or destroyed stop the
                        // countdown instead of touching the views.
                        if (isFinishing || isDestroyed) {
                            mCountdownDisposable?.dispose()
                        } else {
                            mVerificationCodeView.codeTextView.text = "${mViewModel.countdownTime - (it + 1)}s"
                        }
                    },
                    {
                        // The error and completion handlers restore the same state: the get-again
                        // text and a clickable label, so a new code can be requested.
                        mCountdownDisposable?.dispose()

                        mVerificationCodeView.codeTextView.text =
                            strRes(this, R.string.user_account_written_off_get_verification_code_again)
                        mVerificationCodeView.codeTextView.isClickable = true
                    },
                    {
                        mCountdownDisposable?.dispose()

                        mVerificationCodeView.codeTextView.text =
                            strRes(this, R.string.user_account_written_off_get_verification_code_again)
                        mVerificationCodeView.codeTextView.isClickable = true
                    })
    }

}
