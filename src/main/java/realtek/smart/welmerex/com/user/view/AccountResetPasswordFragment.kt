/*
 * Collects a new password and its confirmation during an account reset and submits it through the
 * activity-scoped AccountResetViewModel. Submission is enabled only while the first entry is 6 to
 * 16 characters long and the confirmation is non-empty. A click with matching entries stores the
 * password in the view model and then calls resetPassword. initWidgets binds the widgets before
 * viewEvent subscribes to them, and every subscription is added to mCompositeDisposable. On
 * success the view model gets true and the host activity finishes.
 */
package realtek.smart.welmerex.com.user.view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.viewmodel.AccountResetViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

class AccountResetPasswordFragment : BaseMifonFragment() {

    /**
     * Scoped to the host activity, so inputPassword keeps its value beyond this fragment's view.
     */
    private val mViewModel: AccountResetViewModel by activityViewModels()
    private lateinit var mPasswordView: InputPasswordView
    private lateinit var mPasswordSureView: InputPasswordView
    private lateinit var mTipView: TextView
    private lateinit var mCommitButton: Button

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_reset_password_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mTipView = root.findViewById(R.id.tv_password_tips)
        mPasswordView = root.findViewById(R.id.input_password_view)
        mPasswordSureView = root.findViewById(R.id.input_password_sure_view)
        mCommitButton = root.findViewById(R.id.btn_commit)
        viewEvent()
    }

    override fun initData() {
        super.initData()
        mPasswordView.setInputText("")
        mPasswordSureView.setInputText("")
        mPasswordView.setHint(strRes(R.string.user_account_reset_pwd_enter_pwd))
        mPasswordSureView.setHint(strRes(R.string.user_account_reset_pwd_re_enter_pwd))
        mPasswordSureView.showEye(false)
    }

    override fun onTitleBarBackPressed() {
        activity?.onBackPressed()
    }

    private fun viewEvent() {
        // Passes the clear listener's argument on to setClearText of the confirmation field.
        mPasswordView.setOnClearTextListener {
            mPasswordSureView.setClearText(it)
        }
        // combineLatest waits for both text streams, and textChanges emits the current text on
        // subscribe, so the button state is set at once. For example, "abc12" gives false because
        // it is 5 characters, while "abc123" with "x" gives true. Equality is only checked on
        // click.
        Observable.combineLatest(
            mPasswordView.getInputView().textChanges(),
            mPasswordSureView.getInputView().textChanges(),
            { pwd, pwdSure ->
                mTipView.visibility = View.INVISIBLE
                pwd.length in 6..16 && pwdSure.isNotEmpty()
            }
        ).subscribe {
            mCommitButton.isEnabled = it
        }.addTo(mCompositeDisposable)

        // Clicks within 500 ms of an accepted click are dropped, so one tap sends only one reset
        // request.
        mCommitButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // If activity is null the cast throws, and that is swallowed so the submission
                // still goes ahead.
                try {
                    KeyboardUtil.hideSoftInput(activity as Activity)
                } catch (e: Exception) {
                }
                val pwd = mPasswordView.getInputView().text.toString()
                val confirm = mPasswordSureView.getInputView().text.toString()
                if (pwd == confirm) {
                    mViewModel.inputPassword = pwd
                    resetPassword()
                } else {
                    mTipView.visibility = View.VISIBLE
                }
            }, {

            }).addTo(mCompositeDisposable)

    }

    /**
     * Uses the server's error text when the failure is an ApiException, with the generic tip as
     * fallback. Any other failure shows the generic tip.
     */
    private fun resetPassword() {
        val loading = LoadingUtils.showTop(strRes(R.string.user_account_register_pwd_loading_submitting))
        mViewModel.resetPassword()
            .subscribe({
                loading.finish()
                mViewModel.sendEvent(true)
                activity?.finish()
            }, {
                val tip = strRes(R.string.user_account_reset_pwd_loading_set_pwd_fail)
                if (it is ApiException) {
                    loading.showFail(parsePlatformErrorWith(it.exceptionBean, tip))
                } else {
                    loading.showFail(tip)
                }
            }).addTo(mCompositeDisposable)
    }
}
