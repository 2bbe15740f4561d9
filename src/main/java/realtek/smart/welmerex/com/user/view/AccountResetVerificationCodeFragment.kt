/*
 * Runs the verification-code step of account reset. It shows the area code and login name held in
 * the activity-scoped AccountResetViewModel and runs a resend countdown on the button. When the
 * code view reports a finished code, it switches to the password page. The resend button asks the
 * view model for a new code, then restarts the countdown on success or shows a failure message.
 * inputVerificationCode, countdownEnable and countdownTime live in the shared view model, and
 * initWidgets must bind the views before initData and startCountdown use them.
 */
package realtek.smart.welmerex.com.user.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.MifonResponseException
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountResetPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountResetViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.VerificationCodeView

class AccountResetVerificationCodeFragment : BaseMifonFragment() {

    /**
     * activityViewModels returns the instance owned by the host activity, so values written here
     * are seen by whichever fragment reacts to switchPage.
     */
    private val mViewModel: AccountResetViewModel by activityViewModels()

    private lateinit var mAccountInfoView: TextView
    private lateinit var mVerificationCodeView: VerificationCodeView
    private lateinit var mNextStepButton: Button
    /**
     * The countdown is held apart from mCompositeDisposable so its own callbacks and onDestroy can
     * cancel that one stream.
     */
    private var mCountdownDisposable: Disposable? = null

    override fun getContentLayoutId(): Int = R.layout.user_account_reset_verification_code_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mAccountInfoView = root.findViewById(R.id.tv_account_info)
        mVerificationCodeView = root.findViewById(R.id.verification_code_view)
        mNextStepButton = root.findViewById(R.id.btn_verification_code)

        viewEvent()
    }

    override fun initData() {
        super.initData()
        mAccountInfoView.text =
            strRes(
                this,
                R.string.send_phone_tip,
                "+${mViewModel.selectedTelAreaCode} ${mViewModel.inputLoginName}"
            )
        // Whether this counts down or shows the re-get label straight away depends on
        // countdownEnable in the shared view model.
        startCountdown()
    }

    override fun onTitleBarBackPressed() {
        mVerificationCodeView.setViewClean()
        activity?.onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        mVerificationCodeView.setViewClean()
        return false
    }

    override fun onResume() {
        super.onResume()
        delay(100) {
            mVerificationCodeView.requestFocus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops the interval so its callbacks no longer touch the button.
        mCountdownDisposable?.dispose()
    }

    private fun viewEvent() {
        mVerificationCodeView.setOnCodeFinishListener {
            mVerificationCodeView.setViewClean()
            mViewModel.inputVerificationCode = it
            // With countdownEnable false, any later startCountdown call shows the re-get label
            // with the button enabled instead of counting.
            mViewModel.countdownEnable = false
            mViewModel.switchPage.value = AccountResetPageType.Password
        }
        // throttleFirst lets one click through and drops the rest for 500 ms, so a double tap
        // sends a single request.
        mNextStepButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Any code stored or typed earlier is dropped before a new one is requested.
                mViewModel.inputVerificationCode = ""
                mVerificationCodeView.setViewClean()
                sendVerificationCode()
            }, {
                //捕获异常，防止后续中断
            }).addTo(mCompositeDisposable)
    }

    private fun sendVerificationCode() {
        val loading = LoadingUtils.showTop(
            strRes(
                this,
                R.string.user_account_register_loading_sending_verification_code
            )
        )
        // The countdown starts only after the send succeeds, so a failed request leaves the button
        // as it was.
        mViewModel.sendVerificationCode().subscribe({
            loading.showSuccess(R.string.user_account_register_loading_sent_verification_code)
            startCountdown()
        }, {
            // 10013: verification code requested too frequently
            if (it is MifonResponseException && it.exceptionBean?.code == 10013) {
                loading.finish()
                MFDialogUtils.showAlertDialog(
                    "获取验证码操作频繁，时间间隔不能少于1分钟",
                    "知道了",
                    "", false
                ).show()
            } else {
                val message = strRes(this, R.string.send_verify_code_fail)
                // For ApiException the error bean is parsed into a message, with the generic
                // send-failure text as the fallback. Other errors show the generic text directly.
                if (it is ApiException) {
                    val error = parsePlatformErrorWith(it.exceptionBean, message)
                    loading.showFail(error)
                } else {
                    loading.showFail(message)
                }
            }
        }).addTo(mCompositeDisposable)
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun startCountdown() {
        // When countdown is disabled, the button is made usable at once and no interval is
        // created.
        if (!mViewModel.countdownEnable) {
            mNextStepButton.text = strRes(this, R.string.re_get)
            mNextStepButton.isEnabled = true
            return
        }
        // Example with countdownTime 60: the button shows "60s" at once. After 1 s, emission 0
        // gives "59s", and emission 59 at 60 s gives "0s". take then completes the stream.
        mNextStepButton.text = "${mViewModel.countdownTime}s"
        mNextStepButton.isEnabled = false
        mCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(
                mViewModel.countdownTime
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // If the fragment is no longer added, the stream cancels itself without updating
                // the button.
                if (!isAdded) {
                    mCountdownDisposable?.dispose()
                    return@subscribe
                }
                mNextStepButton.text =
                    "${mViewModel.countdownTime - (it + 1)}s"
            }, {
                // Error and completion both restore the re-get label and enable the button, so a
                // broken timer never leaves the button stuck disabled.
                mNextStepButton.text = strRes(this, R.string.re_get)
                mNextStepButton.isEnabled = true
                mCountdownDisposable?.dispose()
            }, {
                mNextStepButton.text = strRes(this, R.string.re_get)
                mNextStepButton.isEnabled = true
                mCountdownDisposable?.dispose()
            })
    }
}
