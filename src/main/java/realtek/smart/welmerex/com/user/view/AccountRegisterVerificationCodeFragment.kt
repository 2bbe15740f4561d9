/*
 * Handles the verification-code step of account registration, sharing its state with the other
 * registration steps through an activity-scoped AccountRegisterViewModel. When data loads, the
 * page shows the area code and login name and starts a resend countdown that keeps the button
 * disabled. Entering a full code stores it in the view model, turns the countdown off and switches
 * the page to Password. The button asks the view model to send a new code and restarts the
 * countdown only when the send succeeds.
 */
package realtek.smart.welmerex.com.user.view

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
import realtek.smart.welmerex.com.user.model.AccountRegisterPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountRegisterViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.VerificationCodeView

class AccountRegisterVerificationCodeFragment : BaseMifonFragment() {
    private val mViewModel: AccountRegisterViewModel by activityViewModels()

    private lateinit var mAccountInfoView: TextView
    private lateinit var mVerificationCodeView: VerificationCodeView
    private lateinit var mNextStepButton: Button

    /**
     * Kept apart from mCompositeDisposable so that onDestroy and the timer's own callbacks can
     * dispose of just the timer.
     */
    private var mCountdownDisposable: Disposable? = null

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_register_verification_code_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mAccountInfoView = root.findViewById(R.id.tv_account_info)
        mVerificationCodeView = root.findViewById(R.id.verification_code_view)
        mNextStepButton = root.findViewById(R.id.btn_verification_code)

        viewEvent()
    }

    override fun initData() {
        super.initData()
        // For example, area code 86 and login name 123456 give "+86 123456".
        val loginName  = "+${mViewModel.selectedTelAreaCode} ${mViewModel.inputLoginName}"
        mAccountInfoView.text = strRes(R.string.send_phone_tip, loginName)

        // If countdownEnable was already cleared by an earlier code entry, the button skips
        // straight to its re-get state.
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
        mCountdownDisposable?.dispose()
    }

    private fun viewEvent() {
        mVerificationCodeView.setOnCodeFinishListener {
            // The boxes are cleared right after the code is read, so they start empty if this page
            // is shown again.
            mVerificationCodeView.setViewClean()
            mViewModel.inputVerificationCode = it
            mViewModel.countdownEnable = false // 输入完验证码后，停止倒计时
            mViewModel.switchPage.value = AccountRegisterPageType.Password // 输入完成后，前往输入密码页面
        }

        // throttleFirst drops further taps within 500 ms, so a burst of taps sends only one
        // request; errors from the click stream are ignored.
        mNextStepButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Any code stored from an earlier attempt is discarded before a new one is
                // requested.
                mViewModel.inputVerificationCode = ""
                mVerificationCodeView.setViewClean()
                sendVerificationCode()
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun sendVerificationCode() {
        val dialog = LoadingUtils.showTop(strRes(R.string.user_account_register_loading_sending_verification_code))
        mViewModel.sendVerificationCode()
            .subscribe({
                dialog.showSuccess(R.string.user_account_register_loading_sent_verification_code)
                startCountdown()
            }, {
                (it as? MifonResponseException)?.let { e ->
                    if (e.exceptionBean?.code == 10013) {
                        dialog.finish()
                        MFDialogUtils.showAlertDialog("获取验证码操作频繁，时间间隔不能少于1分钟",
                            "知道了", "", false).show()
                        return@subscribe
                    }
                }
                val errorText = strRes(R.string.send_verify_code_fail)
                // For an ApiException, parsePlatformErrorWith builds the message from the
                // exception bean and falls back to send_verify_code_fail; any other error shows
                // that text directly.
                if (it is ApiException) {
                    val errorMessage = parsePlatformErrorWith(it.exceptionBean, errorText)
                    dialog.showFail(errorMessage)
                } else dialog.showFail(errorText)
            })
            .addTo(mCompositeDisposable)
    }

    private fun startCountdown() {
        if (mViewModel.countdownEnable) {
            mNextStepButton.text = "${mViewModel.countdownTime}s"
            mNextStepButton.isEnabled = false
            // take(countdownTime) emits the values 0 to countdownTime-1, one per second. With 60,
            // the label goes from 60s to 59s after the first tick and reaches 0s at tick 59;
            // onComplete then restores the re-get text.
            mCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(mViewModel.countdownTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Once the fragment is no longer added, the timer stops instead of updating a
                    // detached button.
                    if (!isAdded) {
                        mCountdownDisposable?.dispose()
                        return@subscribe
                    }
                    mNextStepButton.text = "${mViewModel.countdownTime - (it + 1)}s"
                }, {
                    // An error in the timer ends the countdown early and re-enables the button so
                    // a resend is still possible.
                    mNextStepButton.text = strRes(R.string.re_get)
                    mNextStepButton.isEnabled = true
                    mCountdownDisposable?.dispose()
                }, {
                    mNextStepButton.text = strRes(R.string.re_get)
                    mNextStepButton.isEnabled = true
                    mCountdownDisposable?.dispose()
                })
        } else {
            mNextStepButton.text = strRes(R.string.re_get)
            mNextStepButton.isEnabled = true
        }
    }
}
