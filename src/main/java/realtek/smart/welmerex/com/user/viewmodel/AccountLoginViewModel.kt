/*
 * Supplies the login screen with a login request, a user info query, and helpers that write the
 * results into the shared UserViewModel. Unlike the other account view models, the Observables
 * returned here are not composed with ResponseTransformer or SchedulersTransformer, so error
 * mapping and threading are left to the subscriber.
 */
package realtek.smart.welmerex.com.user.viewmodel

import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.user.repository.net.LoginRequest
import realtek.smart.welmerex.com.user.repository.net.LoginResponse
import realtek.smart.welmerex.com.user.repository.net.QueryUserInfoRequest
import realtek.smart.welmerex.com.user.repository.net.QueryUserInfoResponse
import realtek.smart.welmerex.com.user.repository.net.UserApi

class AccountLoginViewModel : BaseAccountViewModel() {

    /**
     * Sent as randomCode with the next login; null when no random code has been obtained.
     */
    var loginRandomCode: String? = null

    internal fun login(
        loginName: String,
        encryptionPassword: String,
        telAreaCode: String
    ): Observable<LoginResponse> {
        // clearToken() is applied to the request before it is sent, and randomCode is whatever
        // loginRandomCode holds at call time.
        val loginRequest = LoginRequest(
            accountName = loginName,
            accountPwd = encryptionPassword,
            telAreaCode = telAreaCode,
            randomCode = loginRandomCode
        ).apply { clearToken() }
        return UserApi.userService().userLogin(loginRequest)
    }

    internal fun getUserInfo(
        loginName: String,
        telAreaCode: String
    ): Observable<QueryUserInfoResponse> {
        val request = QueryUserInfoRequest(
            areaCode = telAreaCode,
            loginName = loginName
        )
        return UserApi.userService().queryUserInfo(request)
    }

    internal fun setUserMsgPushId(loginName: String) {
        UserViewModel.get().setUserMsgPushId(loginName)
    }

    internal fun saveUserInfoToFile(
        loginName: String,
        password: String,
        areaName: String,
        areaCode: String,
        response: LoginResponse
    ) {
        UserViewModel.get().apply {
            // Token and username come from the server response; the other values come from the
            // caller's arguments.
            token = response.token
            username = response.username
            // The this. qualifier is required because inside apply the bare names would refer to
            // the parameters, which cannot be assigned.
            this.loginName = loginName
            this.password = password
            this.areaName = areaName
            this.areaCode = areaCode
        }
    }

    internal fun saveUserInfoToDatabase(response: QueryUserInfoResponse) {
        UserViewModel.get().saveUserInfoToDatabase(response)
    }
}
