/*
 * Drives the forgotten-password flow with the same form fields as registration: it checks the
 * login name, requests a password-type verification code, then changes the password using that
 * code. Request bodies are built from the fields at call time, so the screen must fill the area
 * code, login name, code and new password before each call. switchPage starts on the account step,
 * and countdownEnable is set back to true when the model is cleared. Afterwards sendEvent can
 * broadcast the credentials, reusing the registration event type.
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
import realtek.smart.welmerex.com.user.model.AccountResetPageType
import realtek.smart.welmerex.com.user.model.VerificationCodeType
import realtek.smart.welmerex.com.user.repository.net.ChangePasswordRequest
import realtek.smart.welmerex.com.user.repository.net.CheckLoginNameResponse
import realtek.smart.welmerex.com.user.repository.net.SendVerificationCode
import realtek.smart.welmerex.com.user.repository.net.UserApi

class AccountResetViewModel : BaseAccountViewModel() {

    var selectedTelAreaName = ""
    var selectedTelAreaCode = ""
    var inputLoginName = ""
    var inputVerificationCode = ""
    var inputPassword = ""
    val switchPage = MutableLiveData(AccountResetPageType.Account)
    var countdownEnable = true

    override fun onCleared() {
        super.onCleared()
        countdownEnable = true
    }

    /**
     * Calls the same registration name-check endpoint as the register flow, and the caller decides
     * how its response is read for a reset.
     */
    fun checkLoginName(): Observable<CheckLoginNameResponse> = UserApi.userService().checkLoginNameRegister(
        areaCode = selectedTelAreaCode,
        phone = inputLoginName
    ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())


    /**
     * Differs from the registration version only in sending the Password message type.
     */
    fun sendVerificationCode(): Observable<BaseMifonResponse> = UserApi.userService()
        .sendVerificationCode(
            SendVerificationCode(
                nation = localLanguage,
                msgType = VerificationCodeType.Password.type,
                areaCode = selectedTelAreaCode,
                loginName = inputLoginName,
            )
        ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())


    /**
     * isForce = true marks this as a forgotten-password change authorised by the SMS code rather
     * than the old password; the new password is sent as a SHA-256 digest.
     */
    fun resetPassword(): Observable<BaseMifonResponse> = UserApi.userService()
        .passwordChange(
            ChangePasswordRequest(
                areaCode = selectedTelAreaCode,
                loginName = inputLoginName,
                verifyCode = inputVerificationCode,
                newPassword = DigestUtils.encodeWithSHA256(inputPassword),
                isForce = true,
            )
        ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())


    /**
     * Posts an AccountRegisterEvent carrying the raw new password rather than the digest that
     * resetPassword sends.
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
