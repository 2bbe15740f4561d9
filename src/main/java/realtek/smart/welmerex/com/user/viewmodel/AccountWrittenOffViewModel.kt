/*
 * Supports account deletion in two steps: request a verification code of the WrittenOff type, then
 * submit that code with the login name and area code. Both requests read the mutable fields when
 * they are called, so the fields must be filled beforehand. Unlike the register and reset models,
 * it keeps no password, page or countdown state.
 */
package realtek.smart.welmerex.com.user.viewmodel

import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.user.model.VerificationCodeType
import realtek.smart.welmerex.com.user.repository.net.SendVerificationCode
import realtek.smart.welmerex.com.user.repository.net.UserApi
import realtek.smart.welmerex.com.user.repository.net.WrittenOffRequest

class AccountWrittenOffViewModel : BaseAccountViewModel() {

    var selectedTelAreaName = ""
    var selectedTelAreaCode = ""
    var inputLoginName = ""
    var inputVerificationCode = ""

    /**
     * nation comes from localLanguage, which this class does not declare.
     */
    fun sendVerificationCode(): Observable<BaseMifonResponse> = UserApi.userService()
        .sendVerificationCode(
            SendVerificationCode(
                nation = localLanguage,
                msgType = VerificationCodeType.WrittenOff.type,
                areaCode = selectedTelAreaCode,
                loginName = inputLoginName,
            )
        ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())

    /**
     * The area code goes into the request field named areaCode.
     */
    fun writtenOff(): Observable<BaseMifonResponse> = UserApi.userService()
        .writtenOff(
            WrittenOffRequest(
                loginName = inputLoginName,
                verifyCode = inputVerificationCode,
                areaCode = selectedTelAreaCode
            )
        ).compose(ResponseTransformer.processException())
        .compose(SchedulersTransformer.observableToMain())
}
