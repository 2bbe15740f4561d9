/*
 * Uploads a profile picture to object storage and sends profile edits for the signed-in account.
 * uploadProfilePictureToOss stores the file under a key built from the username and the file name,
 * then reports the public URL through runOnMain. That URL is what uploadProfilePictureToService
 * sends to the user service. Each edit method reads the login name from UserViewModel and wraps
 * one changed field in an EditUserInfoRequest. It returns the call passed through
 * ResponseTransformer.processException, for the caller to subscribe to.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.OssErrorCode
import realtek.smart.welmerex.com.base.business.PlatformSetting
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.user.repository.net.EditUserInfoRequest
import realtek.smart.welmerex.com.user.repository.net.OssUploadCallback
import realtek.smart.welmerex.com.user.repository.net.UserApi

class UserInfoViewModel : ViewModel() {
    /**
     *通过OSS将头像上传至OSS服务器
     */
    fun uploadProfilePictureToOss(
        success: (String) -> Unit,
        failure: (OssErrorCode) -> Unit,
        viewModel : ImageToolViewModel ,
        localAbsolutePath : String
    ) {
        // createUploadImagePath can yield null, and the next line then falls back to uploading the
        // original file.
        val path = viewModel.createUploadImagePath(localAbsolutePath)
        val filePath = path ?: localAbsolutePath
        val username: String = UserViewModel.get().username
        // The suffix keeps its leading slash and comes from localAbsolutePath, not filePath.
        // Example: username u1 and path /data/img/p.jpg give s = /p.jpg and objectKey
        // app/picture/u1/p.jpg.
        val s = localAbsolutePath.substring(localAbsolutePath.lastIndexOf("/"))
        val objectKey = "app/picture/$username$s"
        UserApi.ossService().uploadImage(filePath, objectKey, object :
            OssUploadCallback
        {
            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(objectKey: String) {
                // The key returned by the uploader is appended to the storage base and passed
                // through PlatformSetting.url before it reaches success.
                runOnMain { success(PlatformSetting.url("https://oss-bucket.example/$objectKey")) }
            }

            // Failures also go through runOnMain, so both callbacks reach the caller the same way.
            override fun onFail(error: OssErrorCode) {
                runOnMain { failure(error) }
            }
        })
    }

    /**
     * 将头像上传至服务器
     */
    fun uploadProfilePictureToService(serviceUrl: String): Observable<BaseMifonResponse> {
        //get login name
        val loginName = UserViewModel.get().loginName
        //construct request data
        val editUserInfoRequest = EditUserInfoRequest(
            accountName = loginName,
            profilePicture = serviceUrl
        )
        //post request to server
        return UserApi.userService().editUserInfo(editUserInfoRequest)
            .compose(ResponseTransformer.processException())
    }

    /**
     *修改机主姓名
     */
    fun modifyUserNickname(newNickname: String): Observable<BaseMifonResponse> {
        //get login name
        val loginName = UserViewModel.get().loginName
        //construct request data
        val editUserInfoRequest = EditUserInfoRequest(
            accountName = loginName,
            nickname = newNickname
        )
        //post request to server
        return UserApi.userService().editUserInfo(editUserInfoRequest)
            .compose(ResponseTransformer.processException())
    }

    /**
     * 修改用户的性别信息
     */
    fun modifyUserSex(sex: Boolean): Observable<BaseMifonResponse> {
        //get login name
        val loginName = UserViewModel.get().loginName
        //construct request data
        val editUserInfoRequest = EditUserInfoRequest(
            accountName = loginName,
            sex = sex
        )
        //post request to server
        return UserApi.userService().editUserInfo(editUserInfoRequest)
            .compose(ResponseTransformer.processException())
    }

}
