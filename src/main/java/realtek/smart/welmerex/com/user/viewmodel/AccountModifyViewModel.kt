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

/**
 * Holds the input for resetting a password, first for sending a verification code and then for
 * submitting the new password.
 */
class AccountModifyViewModel : BaseAccountViewModel() {

    var selectedTelAreaName = ""

    var selectedTelAreaCode = ""

    var inputLoginName = ""

    var inputVerificationCode = ""

    var inputPassword = ""

    val switchPage = MutableLiveData(AccountModifyPageType.Account)

    /**
     * Uses the Password code type, unlike the account-change flow; the code is sent to
     * inputLoginName under selectedTelAreaCode.
     */
    fun sendVerificationCode(): Observable<BaseMifonResponse> {
        return UserApi.userService()
            .sendVerificationCode(
                SendVerificationCode(
                    language = getLocalLanguage(),
                    type = VerificationCodeType.Password.getType(),
                    time_zone_code = selectedTelAreaCode,
                    phone = inputLoginName
                )
            )
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }

    /**
     * Only the new password is hashed here with SHA-256; current_password is sent exactly as
     * getPassword() returns it.
     */
    fun changePassword(): Observable<BaseMifonResponse> {
        return UserApi.userService()
            .passwordChange(
                ChangePasswordRequest(
                    time_zone_code = selectedTelAreaCode,
                    username = inputLoginName,
                    password = DigestUtils.encodeWithSHA256(inputPassword),
                    current_password = getPassword(),
                    code = inputVerificationCode,
                    is_remove_phone = false
                )
            )
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }
}
