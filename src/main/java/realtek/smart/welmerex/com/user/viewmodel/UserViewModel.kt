/*
 * Keeps the signed-in user's session and profile. Scalar fields such as token, names, area and
 * family id are read and written straight through to UserSp, while the full profile is published
 * through the userInfo LiveData. getUserInfo queries the server, merges the response into the
 * stored database row through saveUserInfoToDatabase, which fixes up the family choice with
 * compatUserInfo, and then posts the converted profile; on failure it posts null and falls back to
 * the cached row. Each call keeps its Disposable in a field, and for the info, notice and local
 * lookups a non-null field means a request is running, so a repeat call is ignored.
 */
package realtek.smart.welmerex.com.user.viewmodel

import android.app.Application
import android.text.TextUtils
import android.view.Gravity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.IUserInfo
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.core.util.TaskExecutor
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.repository.db.UserDatabase
import realtek.smart.welmerex.com.user.repository.db.po.UserInfo
import realtek.smart.welmerex.com.user.repository.file.UserSp
import realtek.smart.welmerex.com.user.repository.net.NoticeRequest
import realtek.smart.welmerex.com.user.repository.net.NoticeResponse
import realtek.smart.welmerex.com.user.repository.net.QueryUserInfoRequest
import realtek.smart.welmerex.com.user.repository.net.QueryUserInfoResponse
import realtek.smart.welmerex.com.user.repository.net.SetUserMsgPushIdRequest
import realtek.smart.welmerex.com.user.repository.net.UserApi
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class UserViewModel constructor(app: Application) :
    AndroidViewModel(app) {

    /**
     * Kotlin initializes this object on first access, so the shared instance is built once, from
     * the application context, the first time get() is called.
     */
    private object Holder {
        val instance = UserViewModel(ctx().application)
    }

    companion object {
        private val TAG = "UserViewModel"

        /**
         * The instance is constructed directly rather than through a ViewModelProvider, so no
         * ViewModelStore owns it or clears it.
         */
        fun get(): UserViewModel {
            return Holder.instance
        }
    }

    /**
     * A non-null value here marks a running profile query; both callbacks reset it to null so the
     * next getUserInfo can start.
     */
    private var mUserInfoDisposable: Disposable? = null
    /**
     * Shared by setUserMsgPushId and resetUserMsgPushId; a later call overwrites whatever
     * subscription is stored here.
     */
    private var mUserPushDisposable: Disposable? = null
    private var mUserNoticeDisposable: Disposable? = null
    private var mUserInfoLocalDisposable: Disposable? = null

    var app: Application = app
    /**
     * After a failed query, observers receive null first and then, if the cache has a row, the
     * cached profile.
     */
    val userInfo: MutableLiveData<IUserInfo?> = MutableLiveData()

    /**
     * These properties keep no copy in memory; every read and write goes to UserSp.
     */
    var token: String
        get() = UserSp.token
        set(value) {
            UserSp.token = value
        }
    var username: String
        get() = UserSp.username
        set(value) {
            UserSp.username = value
        }
    var areaName: String
        get() = UserSp.areaName
        set(value) {
            UserSp.areaName = value
        }
    var areaCode: String
        get() = UserSp.areaCode
        set(value) {
            UserSp.areaCode = value
        }
    var loginName: String
        get() = UserSp.loginName
        set(value) {
            UserSp.loginName = value
        }
    var password: String
        get() = UserSp.password
        set(value) {
            UserSp.password = if (TextUtils.isEmpty(value)) "" else value
        }
    /**
     * Written by saveUserInfoToDatabase from the fixed-up profile and reset to 0 by clearUserInfo.
     */
    var familyId: Int
        get() = UserSp.familyId
        set(value) {
            UserSp.familyId = value
        }

    /**
     * Sends the given name with a fresh sequence id; the result is only logged, and either
     * callback disposes the subscription.
     */
    internal fun setUserMsgPushId(loginName: String) {
        val request = SetUserMsgPushIdRequest(
            loginName,
            SequenceIdGenerator.getInstance().nextTrimAll()
        )
        val ob = UserApi.userService().setUserMsgPushId(request)
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
        mUserPushDisposable =
            ob.subscribe({ rsp: BaseMifonResponse? ->
                DLog.d(TAG, "setUserMsgPushId设置成功")
                mUserPushDisposable?.dispose()
            }, { throwable ->
                DLog.d(TAG, "setUserMsgPushId设置失败")
                mUserPushDisposable?.dispose()
            })
    }

    internal fun resetUserMsgPushId() {
        // Unlike the set call, this uses the stored loginName property and passes no sequence id.
        val request = SetUserMsgPushIdRequest(loginName)
        val ob = UserApi.userService().resetUserMsgPushId(request)
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
        mUserPushDisposable =
            ob.subscribe({ rsp: BaseMifonResponse? ->
                DLog.d(TAG, "setUserMsgPushId重置成功")
                mUserPushDisposable?.dispose()
            }, { throwable ->
                DLog.d(TAG, "setUserMsgPushId重置失败")
                mUserPushDisposable?.dispose()
            })
    }

    internal fun getUserInfo() {
        if (null != mUserInfoDisposable) {
            return
        } else if (null != mUserInfoDisposable) {
            mUserInfoDisposable?.dispose()
        }
        val request = QueryUserInfoRequest(areaCode, loginName)
        val ob = UserApi.userService().queryUserInfo(request)
            .compose(ResponseTransformer.processException())
        // saveUserInfoToDatabase runs inside map, so a null response makes the !! throw and the
        // flow takes the error branch, which falls back to the cache.
        mUserInfoDisposable = ob
            .map { response: QueryUserInfoResponse? -> saveUserInfoToDatabase(response!!) }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({ userInfo: UserInfo ->
                this.userInfo.postValue(userInfo.toUserInfo())
                mUserInfoDisposable?.dispose()
                mUserInfoDisposable = null
            }, { throwable: Throwable? ->
                this.userInfo.postValue(null)
                // Reads the row stored under the current prefs username and posts it, or null if
                // there is none.
                getUserInfoFromDatabase()
                mUserInfoDisposable?.dispose()
                mUserInfoDisposable = null
            })
    }

    /**
     * Ignored while an earlier notice request is still running; the field is cleared in both
     * callbacks.
     */
    internal fun getUserNotice(userName: String) {
        if (null != mUserNoticeDisposable) {
            return
        }
        val request = NoticeRequest(userName)
        if (null != mUserNoticeDisposable) {
            mUserNoticeDisposable?.dispose()
        }
        val ob = UserApi.userService().getUserNotice(request)
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
        mUserNoticeDisposable =
            ob.subscribe({ noticeResponse: NoticeResponse? ->
                if (noticeResponse?.isSuccess() == true) {
                    if (noticeResponse.title != "" || noticeResponse.content != "") {
                        MFDialogUtils.showAlertDialog(
                            noticeResponse.title,
                            strRes(R.string.product_router_dlg_got_it),
                            noticeResponse.content,
                            false,
                            Gravity.TOP,
                            Gravity.BOTTOM
                        ).show()
                    }
                }
                mUserNoticeDisposable?.dispose()
                mUserNoticeDisposable = null
            }, { throwable ->
                mUserNoticeDisposable?.dispose()
                mUserNoticeDisposable = null
            })
    }

    /**
     * Removes the cached row for the current user and blanks the session prefs; loginName is left
     * as it is.
     */
    internal fun clearUserInfo() {
        // The delete runs later on the io thread, so the name is read here before it is cleared
        // below.
        val name = username
        TaskExecutor.getInstance().io(Runnable {
            val userDao = UserDatabase.instance.userDao
            userDao.deleteByUsername(name)
        })
        // clear userinfo
        // user info
        token = ""
        username = ""
        password = ""
        areaName = ""
        areaCode = ""
        // 0 stands for no family, the same as compatUserInfo treats a null or zero id.
        familyId = 0
    }

    /**
     * Looks up the row by the username in prefs rather than the one in the response, creates a new
     * row if none exists, overwrites it with the response, corrects the family, mirrors familyId
     * to prefs and inserts the result.
     */
    internal fun saveUserInfoToDatabase(response: QueryUserInfoResponse): UserInfo {
        val userDao = UserDatabase.instance.userDao
        // get user from user table
        var user = userDao.queryUserByUsernameSync(username)
        // user is null
        if (user == null) {
            user = UserInfo()
        }
        // 接口response转换
        response.toUserInfo(user)
        // 兼容处理
        compatUserInfo(user)
        // save family
        familyId = user.familyId ?: 0
        // save user
        userDao.insert(user)
        return user
    }

    private fun getUserInfoFromDatabase() {
        if (null != mUserInfoLocalDisposable) {
            return
        }
        // The query and postValue run inside map, and postValue can be called from any thread; the
        // map yields Unit, and the subscriber only clears the guard.
        mUserInfoLocalDisposable = Observable.just(username)
            .map { u: String ->
                val userDao = UserDatabase.instance.userDao
                val userInfo = userDao.queryUserByUsernameSync(u)
                this.userInfo.postValue(userInfo?.toUserInfo())
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({ unit: Unit? ->
                mUserInfoLocalDisposable?.dispose()
                mUserInfoLocalDisposable = null
            }, { throwable: Throwable? ->
                mUserInfoLocalDisposable?.dispose()
                mUserInfoLocalDisposable = null
            })
    }

    /**
     * 兼容处理
     */
    private fun compatUserInfo(userInfo: UserInfo) {
        // Makes familyId point at an entry of familyInfoList whenever the list has one, and copies
        // that entry's name.
        if (userInfo.familyId == null || userInfo.familyId == 0) {
            if (userInfo.familyInfoList.isNotEmpty()) {
                userInfo.familyId = userInfo.familyInfoList[0].familyId
                userInfo.familyName = userInfo.familyInfoList[0].familyName ?: ""
            }
        } else {
            // Example: familyId 7 with list ids [3, 5] finds no match, so the id becomes 3 and the
            // name becomes the first entry's name; with ids [7, 5] it keeps 7 and takes the name
            // of the entry with id 7.
            var find = false
            for (item in userInfo.familyInfoList) {
                // Entries with a null or zero id are skipped, so they can never count as a match.
                if ((item.familyId == null || item.familyId == 0)) {
                    continue
                }
                if (userInfo.familyId == item.familyId) {
                    find = true
                    userInfo.familyName = item.familyName ?: ""
                    break
                }
            }
            if (!find) {
                // With an empty list, the unmatched non-zero id and the name from the response
                // stay unchanged.
                if (userInfo.familyInfoList.isNotEmpty()) {
                    userInfo.familyId = userInfo.familyInfoList[0].familyId
                    userInfo.familyName = userInfo.familyInfoList[0].familyName ?: ""
                }
            }
        }
    }
}
