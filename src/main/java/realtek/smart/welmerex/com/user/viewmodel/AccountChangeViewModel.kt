/*
 * Drives the change-account flow: the screen fills in the selected area code and the new login
 * name, and sendVerificationCode asks the server to send a change-type code to that new name.
 * accountChange then submits the current credentials together with the new name and the typed
 * code. Both calls map error responses through ResponseTransformer and deliver on the main thread
 * through SchedulersTransformer.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.user.model.AccountChangePageType
import realtek.smart.welmerex.com.user.model.VerificationCodeType
import realtek.smart.welmerex.com.user.repository.net.ChangeAccountRequest
import realtek.smart.welmerex.com.user.repository.net.SendVerificationCode
import realtek.smart.welmerex.com.user.repository.net.UserApi

class AccountChangeViewModel : BaseAccountViewModel() {

    var selectedTelAreaName = ""

    var selectedTelAreaCode = ""

    var inputLoginName = ""

    var inputVerificationCode = ""

    /**
     * The first page is Password until another value is set.
     */
    val switchPage = MutableLiveData(AccountChangePageType.Password)

    fun sendVerificationCode(): Observable<BaseMifonResponse> {
        return UserApi.userService()
            .sendVerificationCode(
                SendVerificationCode(
                    nation = localLanguage,
                    msgType = VerificationCodeType.Change.type,
                    areaCode = selectedTelAreaCode,
                    loginName = inputLoginName
                )
            )
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }

    fun accountChange(): Observable<BaseMifonResponse> {
        // loginName and password come from BaseAccountViewModel and identify the current account,
        // while inputLoginName is sent as newAccount.
        return UserApi.userService()
            .accountChange(
                ChangeAccountRequest(
                    loginName = loginName,
                    password = password,
                    areaCode = selectedTelAreaCode,
                    newAccount = inputLoginName,
                    verifyCode = inputVerificationCode
                )
            )
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
    }
}
