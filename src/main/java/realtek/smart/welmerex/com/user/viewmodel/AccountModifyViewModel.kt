/*
 * Drives a password change: the screen collects the area code, login name, verification code and
 * new password, and sendVerificationCode asks for a password-type code for that login name.
 * changePassword then submits the code together with the new password. Both calls go through
 * ResponseTransformer for error mapping and SchedulersTransformer for main-thread delivery.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.core.util.DigestUtils
import realtek.smart.welmerex.com.user.model.AccountModifyPageType
import realtek.smart.welmerex.com.user.model.VerificationCodeType
import realtek.smart.welmerex.com.user.repository.net.ChangePasswordRequest
import realtek.smart.welmerex.com.user.repository.net.SendVerificationCode
import realtek.smart.welmerex.com.user.repository.net.UserApi

class AccountModifyViewModel : BaseAccountViewModel() {

    var selectedTelAreaName = ""

    var selectedTelAreaCode = ""

    var inputLoginName = ""

    var inputVerificationCode = ""

    var inputPassword = ""

    /**
     * The first page is Account until another value is set.
     */
    val switchPage = MutableLiveData(AccountModifyPageType.Account)

    /**
     * The request has the same shape as in AccountChangeViewModel except msgType, which selects
     * the password code type; selectedTelAreaCode and inputLoginName must be filled in before
     * calling.
     */
    fun sendVerificationCode(): Observable<BaseMifonResponse> {
        return UserApi.userService()
            .sendVerificationCode(
                SendVerificationCode(
                    nation = localLanguage,
                    msgType = VerificationCodeType.Password.type,
                    areaCode = selectedTelAreaCode,
                    loginName = inputLoginName
                )
            )
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }

    /**
     * Only the new password is hashed here with SHA-256; the old password is sent exactly as
     * password returns it.
     */
    fun changePassword(): Observable<BaseMifonResponse> {
        // inputLoginName, not the inherited loginName, names the account here, and isForce is
        // always sent as false.
        return UserApi.userService()
            .passwordChange(
                ChangePasswordRequest(
                    areaCode = selectedTelAreaCode,
                    loginName = inputLoginName,
                    newPassword = DigestUtils.encodeWithSHA256(inputPassword),
                    oldPassword = password,
                    verifyCode = inputVerificationCode,
                    isForce = false
                )
            )
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }
}
