/*
 * Lets the user set a new password by typing it twice. The commit button is enabled only while the
 * first entry is 6 to 16 characters long and the confirmation is not empty. On click, the two
 * entries are compared and, if equal, the password is stored on the shared view model before
 * `changePassword` sends the request. Success clears stored user info, saves a SHA-256 digest of
 * the new password, then opens login and closes the activity. Back presses move the shared
 * `switchPage` to Account.
 */
package realtek.smart.welmerex.com.user.view

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DigestUtils
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountModifyPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountModifyViewModel
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

class AccountModifyPasswordFragment : BaseMifonFragment() {

    /**
     * Scoped to the activity, so `inputPassword` and `switchPage` are shared with the host and the
     * other pages.
     */
    private val mViewModel: AccountModifyViewModel by activityViewModels()

    private lateinit var mTipView: TextView
    private lateinit var mPasswordView: InputPasswordView
    private lateinit var mPasswordSureView: InputPasswordView
    private lateinit var mCommitButton: Button

    override fun getContentLayoutId(): Int = R.layout.user_account_modify_password_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mTipView = root.findViewById(R.id.tv_password_tips)
        mPasswordView = root.findViewById(R.id.input_password_view)
        mPasswordSureView = root.findViewById(R.id.input_password_sure_view)
        mCommitButton = root.findViewById(R.id.btn_commit)

        // Must run after the four views are assigned, because `viewEvent` subscribes to them.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        mPasswordView.setHint(strRes(this, R.string.user_account_modify_pwd_enter_pwd))
        mPasswordSureView.setHint(strRes(this, R.string.user_account_modify_pwd_re_enter_pwd))

        mPasswordSureView.showEye(false)
    }

    override fun onTitleBarBackPressed() {
        // The title-bar back button returns to the Account page instead of closing this screen.
        mViewModel.switchPage.value = AccountModifyPageType.Account
    }

    override fun onBackPressed(): Boolean {
        // 当前页面是否拦截系统返回键，如不拦截，直接 return false
        if (mViewModel.switchPage.value == AccountModifyPageType.Account) {
            // Already on Account, so the system handles back as usual.
            return false
        }

        // 如拦截，则处理相应逻辑，如处理完不需要再向下传递，则返回 true
        mViewModel.switchPage.value = AccountModifyPageType.Account
        return true
    }

    private fun viewEvent() {
        mPasswordView.setOnClearTextListener { hasText ->
            mPasswordSureView.setClearText(hasText)
        }

        //点击
        mCommitButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // A failure to hide the keyboard is swallowed so the password check still runs.
                try {
                    KeyboardUtil.hideSoftInput(activity)
                } catch (ignore: Exception) {
                }

                val pwd = mPasswordView.inputView.text.toString()
                val confirmPwd = mPasswordSureView.inputView.text.toString()
                // This is the only place equality is checked, because the enable rule ignores it.
                // For example, "abc123" against "abc124" shows the tip and sends no request.
                if (pwd == confirmPwd) {
                    mViewModel.inputPassword = pwd
                    // `inputPassword` is set first because `changePassword` runs right after it,
                    // so the order matters.
                    changePassword()
                } else {
                    mTipView.isVisible = true
                }

            }, {

            }).addTo(mCompositeDisposable)

        //输入框
        Observable.combineLatest(
            mPasswordView.inputView.textChanges(),
            mPasswordSureView.inputView.textChanges()
        ) { text1, text2 ->
            mTipView.visibility = View.INVISIBLE

            // `textChanges` emits the current text on subscribe, so the button state is set at
            // once. Any edit hides the tip again. For example, "abc12" (5 chars) gives false,
            // while "abc123" with confirmation "a" gives true.
            text1.length in 6..16 && text2.isNotEmpty()
        }.subscribe {
            mCommitButton.isEnabled = it
        }.addTo(mCompositeDisposable)
    }

    private fun changePassword() {
        // The loading view is kept so that later callbacks can either finish it or show a failure.
        val loading = LoadingUtils.showTop(strRes(this, R.string.user_account_modify_pwd_loading_submitting))
        mViewModel.changePassword().subscribe({
            //1. 清用户
            ProviderManager.userProvider.clearUserInfo()

            //2. 重新设密码
            UserViewModel.get().password = DigestUtils.encodeWithSHA256(mViewModel.inputPassword)

            delay(500) {
                loading.finish()

                //3. 跳转
                ProviderManager.userProvider.jumpToLogin()
                // `activity` can be null once the fragment has detached, so the safe call skips
                // `finish`.
                activity?.finish()
            }
        }, { err ->
            val errMsg = strRes(this, R.string.user_account_modify_pwd_loading_set_pwd_fail)
            if (err is ApiException) {
                // Platform errors are parsed from the exception bean, with the generic message
                // passed in.
                val errInfo = parsePlatformErrorWith(err.exceptionBean, errMsg)
                loading.showFail(errInfo)
            } else {
                // Any other error shows only the generic failure message.
                loading.showFail(errMsg)
            }
        }).addTo(mCompositeDisposable)
    }
}
