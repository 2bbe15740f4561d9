/*
 * Declares the user module's HTTP calls as a Retrofit interface. Every method is a POST that takes
 * either a JSON body object or values substituted into URL path segments. All but getOssToken
 * return an RxJava Observable that emits the parsed response, so callers subscribe to run the
 * request. Calls with no specific result data are typed as the shared BaseMifonResponse.
 */
package realtek.smart.welmerex.com.user.repository.net

import io.reactivex.rxjava3.core.Observable

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** 用户模块所有接口 */
interface IUserService {

    /** 用户登录 */
    @POST("user/userLogin")
    fun userLogin(@Body request: LoginRequest): Observable<LoginResponse>

    /** 用户注册 */
    @POST("user/userRegister")
    fun userRegister(@Body request: RegisterRequest): Observable<RegisterResponse>

    /** 校验手机号是否已注册 */
    @POST("user/checkPhoneReg/{areaCode}/{phone}")
    fun checkLoginNameRegister(
        @Path("areaCode") areaCode: String,
        @Path("phone") phone: String
    ): Observable<CheckLoginNameResponse>

    /** 注销账户 */
    @POST("userSafety/userLogOff")
    fun writtenOff(@Body request: WrittenOffRequest): Observable<BaseMifonResponse>

    /** 更改账户绑定 */
    @POST("userInfo/changeUserPhone")
    fun accountChange(@Body request: ChangeAccountRequest): Observable<BaseMifonResponse>

    // 检查获取验证码(deprecated)
    @POST("user/sendPhoneCode/{areaCode}_meltebex/{phone}/{msgType}")
    fun sendVerificationCodeDeprecated(
        @Path("areaCode") areaCode: String,
        @Path("phone") loginName: String,
        @Path("msgType") msgType: String
    ): Observable<BaseMifonResponse>

    /** 获取验证码 */
    @POST("user/sendVerifyCode")
    fun sendVerificationCode(@Body request: SendVerificationCode): Observable<BaseMifonResponse>

    /** 校验验证码 */
    @POST("user/checkPhoneCode/{areaCode}/{phone}/{verifyCode}/{msgType}")
    fun checkVerificationCode(
        @Path("areaCode") areaCode: String,
        @Path("phone") loginName: String,
        @Path("verifyCode") verifyCode: String,
        @Path("msgType") msgType: String
    ): Observable<BaseMifonResponse>


    /**
     * Returns only the shared base response, not the updated profile, so callers must query it
     * again to see the stored values.
     */
    @POST("userInfo/editUserInfo")
    fun editUserInfo(@Body request: EditUserInfoRequest): Observable<BaseMifonResponse>

    /**
     * Sends a ChangePasswordRequest; the result carries no data beyond the base response.
     */
    @POST("userSafety/modifyUserPass")
    fun passwordChange(@Body request: ChangePasswordRequest): Observable<BaseMifonResponse>

    /**
     * Fetches notices for the user named in the NoticeRequest body.
     */
    @POST("userNotice/getNotice")
    fun getUserNotice(@Body request: NoticeRequest): Observable<NoticeResponse>

    /**
     * The profile data comes back inside QueryUserInfoResponse.
     */
    @POST("userInfo/queryUserInfo")
    fun queryUserInfo(@Body request: QueryUserInfoRequest): Observable<QueryUserInfoResponse>

    /**
     * App version details arrive in AppVersionInfoResponse.
     */
    @POST("operVersionManage/queryAppVerInfo")
    fun queryAppVersionInfo(@Body request: AppVersionInfoRequest): Observable<AppVersionInfoResponse>

    /**
     * Returns a Retrofit Call instead of an Observable, so the caller picks execute() for a
     * blocking request or enqueue() for a callback.
     */
    @POST("file/getSTSToken")
    fun getOssToken(@Body request: OssTokenRequest): Call<OssTokenResponse>

    /**
     * This call and resetUserMsgPushId share SetUserMsgPushIdRequest and differ only in the
     * endpoint path.
     */
    @POST("userMsg/setUserMsgPushId")
    fun setUserMsgPushId(@Body request: SetUserMsgPushIdRequest): Observable<BaseMifonResponse>

    @POST("userMsg/resetUserMsgPushId")
    fun resetUserMsgPushId(@Body request: SetUserMsgPushIdRequest): Observable<BaseMifonResponse>
}
