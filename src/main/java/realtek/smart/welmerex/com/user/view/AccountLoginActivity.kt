/*
 * Runs the account login screen, where a user enters an account and password, picks a phone area
 * code and must tick the agreement box. initWidgets binds the views and wires throttled click and
 * text streams. initData fills in hints and the saved login name and listens for registration
 * events. onResume refreshes the area code shown from the view model. loginAction hashes the
 * password, then chains the login request, saving of user data and the user-info request, and
 * finally opens the app's main screen or shows an error, with every subscription added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import androidx.activity.viewModels

import com.alibaba.android.arouter.facade.annotation.Route

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.base.contract.IIgnoreTokenInvalidate
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.business.UserRouter
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AndroidBug5497Workaround
import realtek.smart.welmerex.com.core.util.DigestUtils
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountRegisterEvent
import realtek.smart.welmerex.com.user.repository.net.QueryUserInfoResponse
import realtek.smart.welmerex.com.user.viewmodel.AccountLoginViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.InputPasswordView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeView

/**
 * 账号登录
 */
@Route(path = UserRouter.sLogin)
class AccountLoginActivity : BaseMifonActivity(), IIgnoreTokenInvalidate {

    private val mViewModel: AccountLoginViewModel by viewModels()
    lateinit var mLoginButton: Button
    private lateinit var mAccountView: InputAccountView
    private lateinit var mPasswordView: InputPasswordView
    private lateinit var mTelAreaCodeView: TelAreaCodeView
    private lateinit var mAgreementCheckBox: CheckBox

    override fun getContentLayoutId() = R.layout.user_account_login_activity
    override fun initWidgets() {
        super.initWidgets()
        AndroidBug5497Workaround.assistActivity(this)
        mLoginButton = findViewById(R.id.btn_login)
        mAccountView = findViewById(R.id.input_account_view)
        mPasswordView = findViewById(R.id.input_password_view)
        mAgreementCheckBox = findViewById(R.id.check_box_agreement)

        // The area-code view is taken from the account view, and must be set before viewEvent
        // subscribes to its clicks; onResume reads it too.
        mTelAreaCodeView = mAccountView.showAreaCodeView()

        // Runs last because it reads every lateinit view field; calling it earlier would throw
        // UninitializedPropertyAccessException.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        mAccountView.setHint(mViewModel.accountHint)
        mPasswordView.setHint(strRes(R.string.user_account_login_enter_password))
        mAccountView.setInputText(mViewModel.loginName)

        handleRxBusEvent()
    }

    override fun onResume() {
        super.onResume()
        mTelAreaCodeView.setTelAreaCode(mViewModel.telAreaName, mViewModel.telAreaCode)
    }

    private fun viewEvent() {
        // throttleFirst passes the first click and drops any further clicks within 500 ms, so a
        // double tap opens one screen; the empty error handler ignores stream errors.
        mTelAreaCodeView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            startActivity(Intent(this, TelAreaCodeSelectorActivity::class.java))
        }, {}).addTo(mCompositeDisposable)

        mLoginButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // A failure to hide the keyboard is swallowed so that the login still runs.
            try {
                KeyboardUtil.hideSoftInput(this) // 隐藏输入法
            } catch (e: Exception) {
            }
            loginAction()
        }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.txt_forget).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val loginName = mAccountView.getInputView().text.toString()
                val intent = Intent(this, AccountResetActivity::class.java)
                // The typed account is passed on under the "Account" extra, possibly empty.
                intent.putExtra("Account", loginName)
                startActivity(intent)
            }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.txt_register).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({ startActivity(Intent(this, AccountRegisterActivity::class.java)) }, {})
            .addTo(mCompositeDisposable)

        findViewById<View>(R.id.tv_user_agreement).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({ UserProtocolActivity.startUserAgreement(this) }, {})
            .addTo(mCompositeDisposable)

        findViewById<View>(R.id.tv_user_policy).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({ UserProtocolActivity.startUserPrivacyPolicy(this) }, {})
            .addTo(mCompositeDisposable)

        fun textChangesEvent() {
            val accountChange: Observable<CharSequence> =
                mAccountView.getInputView().textChanges()
            val pwdChange: Observable<CharSequence> =
                mPasswordView.getInputView().textChanges()
            val changeAgreement = mAgreementCheckBox.checkedChanges()
            // combineLatest emits only once all three sources have a value; rxbinding emits the
            // current text and check state on subscribe, so the button state is set at once. For
            // example, password "12345" gives false, "123456" with the box ticked gives true, and
            // a 17-character password gives false.
            val combineLatest = Observable.combineLatest(
                accountChange,
                pwdChange,
                changeAgreement
            ) { account, pwd, isChecked ->
                !(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) && pwd.length in 6..16 && isChecked
            }
            combineLatest.subscribe { state ->
                mLoginButton.isEnabled = state
            }.addTo(mCompositeDisposable)
        }

        textChangesEvent()
    }

    private fun handleRxBusEvent() {
        // The account from a registration event is filled in; the password is filled in only when
        // the event's login flag is true.
        RxBus.get().toObservable(AccountRegisterEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mAccountView.setInputText(it.account)
                if (it.login) {
                    mPasswordView.setInputText(it.password)
                }
            }
            .addTo(mCompositeDisposable)
    }


    /**
     * 登录
     */
    private fun loginAction() {
        val loginName: String = mAccountView.getInputView().text.toString()
        val password: String = mPasswordView.getInputView().text.toString()

        // 获取国家代码参数
        val telAreaName: String = mTelAreaCodeView.getTelAreaName()
        val telAreaCode: String = mTelAreaCodeView.getTelAreaCode()

        // When the view model rejects the input, nothing is sent and no loading overlay is shown.
        if (!mViewModel.checkIdentity(telAreaCode, loginName, password)) return

        // 数据转换
        val loginPwdSHA256 = DigestUtils.encodeWithSHA256(password)
        val loadingUtils =
            LoadingUtils.showTop(strRes(R.string.user_account_login_loading_login))

        // The first flatMap saves the data to file and moves on to the user-info request on
        // success; on failure it keeps the random code and passes the failed response through. The
        // second flatMap therefore sees either the user-info response or the failed login
        // response.
        mViewModel
            .login(loginName, loginPwdSHA256, telAreaCode)
            .flatMap { response ->
                if (response.isSuccess()) {
                    //保存用户信息到文件
                    mViewModel.saveUserInfoToFile(
                        loginName,
                        loginPwdSHA256,
                        telAreaName,
                        telAreaCode,
                        response
                    )
                    //获取用户信息
                    return@flatMap mViewModel.getUserInfo(loginName, telAreaCode)
                }
                // 保存随机码
                mViewModel.loginRandomCode = response.randomCode
                Observable.just(response)
            }.flatMap { response ->
                // 保存用户信息
                if (response.isSuccess()) {
                    // A successful response here came from getUserInfo, which is why it is cast to
                    // QueryUserInfoResponse.
                    mViewModel.saveUserInfoToDatabase(response as QueryUserInfoResponse)
                    // 设置推送ID
                    mViewModel.setUserMsgPushId(loginName)
                }
                Observable.just(response)
            }.compose(SchedulersTransformer.observableToMain()).subscribe({
                if (it.isSuccess()) {
                    loadingUtils.finish()
                    ProviderManager.appProvider.jumpToAppMain()
                    finish()
                } else {
                    // resultDesc is used when present, with the generic login-failure text as the
                    // fallback; the code is then mapped to a platform error message.
                    val message = parsePlatformErrorWith(it.resultCode,
                        it.resultDesc
                            ?: strRes(R.string.user_account_login_loading_login_fail))
                    loadingUtils.showFail(message)
                }
            }, {
                // Any stream error, for example from the network request, ends up here and shows
                // the check-network message.
                loadingUtils.showFail(
                    strRes(R.string.user_account_login_loading_login_and_check_network)
                )
            }).addTo(mCompositeDisposable)
    }
}
