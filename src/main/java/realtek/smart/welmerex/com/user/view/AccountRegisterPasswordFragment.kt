/*
 * This is the password step of account registration. It enables the commit button while the first
 * field holds 6 to 16 characters and the confirmation field is non-empty. On a throttled click it
 * compares the two entries; a match stores the password on the activity-scoped
 * AccountRegisterViewModel and calls register(). register() shows a loading dialog, then either
 * sends an event and finishes the activity or shows a failure message. initWidgets must bind the
 * lateinit views before initData or viewEvent use them, and every subscription is added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.user.view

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
import realtek.smart.welmerex.com.user.viewmodel.AccountRegisterViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

/**
 * 设置密码
 */
class AccountRegisterPasswordFragment : BaseMifonFragment() {

    /**
     * activityViewModels shares one instance across the activity, so the inputPassword set here
     * stays on the same object that register() is called on.
     */
    private val mViewModel by activityViewModels<AccountRegisterViewModel>()

    private lateinit var mTipView: TextView
    private lateinit var mPasswordView: InputPasswordView
    private lateinit var mPasswordSureView: InputPasswordView
    private lateinit var mCommitButton: Button

    override fun getContentLayoutId() = R.layout.user_account_register_password_fragment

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
        mPasswordView.setHint(strRes(R.string.user_account_register_pwd_enter_pwd))
        mPasswordSureView.setHint(strRes(R.string.user_account_register_pwd_re_enter_pwd))
        mPasswordSureView.showEye(false)
    }

    override fun onTitleBarBackPressed() {
        activity?.onBackPressed()
    }

    private fun viewEvent() {
        // Clearing the first field passes the listener's value on to the confirmation field's
        // setClearText.
        mPasswordView.setOnClearTextListener { clearPwdTwo ->
            mPasswordSureView.setClearText(clearPwdTwo)
        }

        // textChanges emits the current text on subscribe, so combineLatest sets the button state
        // at once and recomputes it on every edit to either field.
        Observable.combineLatest(
            mPasswordView.inputView.textChanges(),
            mPasswordSureView.inputView.textChanges(),
            { t1, t2 ->
                mTipView.visibility = View.INVISIBLE
                // For example, "abcde" with "x" gives false, while "abcdef" with "x" gives true
                // even though they differ, since equality is only checked on click.
                t1.length in 6..16 && t2.isNotEmpty()
            }
        ).subscribe { enable ->
            mCommitButton.isEnabled = enable
        }.addTo(mCompositeDisposable)

        // throttleFirst drops clicks within 500 ms of one that passed, so a double tap cannot
        // start two registrations.
        mCommitButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // An exception from hiding the keyboard is swallowed so the comparison still runs.
                try {
                    KeyboardUtil.hideSoftInput(activity)
                } catch (e: Exception) {
                }
                val password = mPasswordView.inputView.text.toString()
                val passwordSure = mPasswordSureView.inputView.text.toString()
                if (password == passwordSure) {
                    mViewModel.inputPassword = password
                    register()
                } else {
                    //两次输出不一致
                    mTipView.visibility = View.VISIBLE
                }
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun register() {
        val loadDialog =
            LoadingUtils.showTop(strRes(R.string.user_account_register_pwd_loading_submitting))

        mViewModel.register()
            .subscribe({
                loadDialog.finish()
                mViewModel.sendEvent(true)
                activity?.finish()
            }, {
                val msg =
                    strRes(R.string.user_account_register_pwd_loading_set_pwd_fail)
                // An ApiException gets its text from parsePlatformErrorWith, given its
                // exceptionBean and msg; any other error shows msg unchanged.
                if (it is ApiException) {
                    val error = parsePlatformErrorWith(it.exceptionBean, msg)
                    loadDialog.showFail(error)
                } else {
                    loadDialog.showFail(msg)
                }
            })
            .addTo(mCompositeDisposable)
    }
}
