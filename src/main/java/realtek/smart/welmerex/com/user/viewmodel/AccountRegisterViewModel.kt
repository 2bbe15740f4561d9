/*
 * Holds the phone-registration form state and turns it into three server calls: a login-name
 * check, a register-type verification code request and the registration itself. The screen writes
 * the selected area code and typed values into the mutable fields, and each call method builds its
 * request from them at the moment it is called, so those fields must be filled first. Every call
 * passes through the same response and scheduler transformers, and sendEvent then broadcasts the
 * entered account over RxBus.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.core.util.DigestUtils
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.user.model.AccountRegisterEvent
import realtek.smart.welmerex.com.user.model.AccountRegisterPageType
import realtek.smart.welmerex.com.user.model.VerificationCodeType
import realtek.smart.welmerex.com.user.repository.net.CheckLoginNameResponse
import realtek.smart.welmerex.com.user.repository.net.RegisterRequest
import realtek.smart.welmerex.com.user.repository.net.RegisterResponse
import realtek.smart.welmerex.com.user.repository.net.SendVerificationCode
import realtek.smart.welmerex.com.user.repository.net.UserApi

class AccountRegisterViewModel : BaseAccountViewModel() {

    var selectedTelAreaName = ""
    var selectedTelAreaCode = ""
    var inputLoginName = ""
    var inputVerificationCode = ""
    var inputPassword = ""
    val switchPage = MutableLiveData(AccountRegisterPageType.Account)
    var countdownEnable = true

    override fun onCleared() {
        super.onCleared()
        countdownEnable = true
    }

    fun checkLoginName(): Observable<CheckLoginNameResponse> = UserApi.userService().checkLoginNameRegister(
        areaCode = selectedTelAreaCode,
        phone = inputLoginName
    ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())


    fun sendVerificationCode(): Observable<BaseMifonResponse> = UserApi.userService()
        .sendVerificationCode(
            SendVerificationCode(
                nation = localLanguage,
                msgType = VerificationCodeType.Register.type,
                areaCode = selectedTelAreaCode,
                loginName = inputLoginName,
            )
        ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())


    /**
     * Only the SHA-256 digest of inputPassword is sent, while the phone number and verification
     * code go exactly as typed.
     */
    fun register(): Observable<RegisterResponse> = UserApi.userService()
        .userRegister(
            RegisterRequest(
                areaCode = selectedTelAreaCode,
                phone = inputLoginName,
                password = DigestUtils.encodeWithSHA256(inputPassword),
                verifyCode = inputVerificationCode,

                )
        ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())

    /**
     * Posts the plain inputPassword, not the digest sent by register, together with the account,
     * and login defaults to false and is carried through unchanged.
     */
    fun sendEvent(login: Boolean = false) {
        RxBus.get().post(
            AccountRegisterEvent(
                login = login,
                account = inputLoginName,
                password = inputPassword
            )
        )
    }

}
