/*
 * Shows the signed-in user's profile (portrait, nickname or phone, sex icon and account name),
 * lets the user change portrait, nickname and sex, and opens the account and password screens. The
 * screen never writes its views directly after an edit. Each edit calls the server through
 * UserInfoViewModel, then updates the matching local user row, then replaces UserViewModel's
 * shared userInfo value on the main thread. The observer set up in initData then redraws every
 * view. A LoadingUtils top dialog follows each edit and ends with a success or failure message.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.IUserInfo
import realtek.smart.welmerex.com.base.business.OssErrorCode
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.repository.db.UserDatabase
import realtek.smart.welmerex.com.user.viewmodel.ImageToolViewModel
import realtek.smart.welmerex.com.user.viewmodel.UserInfoViewModel
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel
import realtek.smart.welmerex.com.user.viewmodel.toUserInfo
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class UserInfoActivity : BaseMifonActivity() {
    private lateinit var mUserPortraitView: ImageView
    private lateinit var mUserNickNameView: TextView
    private lateinit var mUserSexView: ImageView
    private lateinit var mUserAccountView: TextView
    /**
     * Last non-null value seen from the shared userInfo LiveData; modifySex reads it to work out
     * the toggled value and does nothing while it is still null.
     */
    private var mUserInfo: IUserInfo? = null

    internal val mViewModel by viewModels<UserInfoViewModel>()
    private val mImageViewModel by viewModels<ImageToolViewModel>()
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. The result is an image path; null or empty means nothing was chosen and
     * is ignored, otherwise the path goes to modifyProfilePicture.
     */
    private val mImageSelectorLauncher =
        registerForActivityResult(SimpleImageSelectorActivity.getContract()) {
            if (it.isNullOrEmpty()) {
                return@registerForActivityResult
            } else {
                modifyProfilePicture(it)
            }
        }

    /**
     * Kept outside mCompositeDisposable so the polling tick can dispose its own subscription once
     * the upload starts; onDestroy disposes it if the activity ends while still polling.
     */
    private var mModifyProfilePictureDisposable: Disposable? = null

    override fun getContentLayoutId() = R.layout.user_user_info_activity

    override fun initWidgets() {
        super.initWidgets()

        mUserPortraitView = findViewById(R.id.iv_user_portrait)
        mUserNickNameView = findViewById(R.id.tv_user_nickname)
        mUserSexView = findViewById(R.id.iv_user_sex)
        mUserAccountView = findViewById(R.id.tv_user_account)

        viewEvent()
    }

    override fun initData() {
        super.initData()

        // Runs on every emission, including the ones this screen's own edits publish, so all four
        // views are rebound each time; null emissions are skipped and the last shown values stay.
        UserViewModel.get().userInfo.observe(this) {
            if (it != null) {
                mUserInfo = it
                loadProfilePicture(it)

                // The nickname row falls back to the phone number when the nickname is null or
                // empty, and to an empty string when both are null.
                if (it.nickname.isNullOrEmpty()) {
                    mUserNickNameView.text = it.phone ?: ""
                } else {
                    mUserNickNameView.text = it.nickname ?: ""
                }

                // True shows the boy drawable and false the girl drawable; it is set as the view
                // background, not its image source.
                mUserSexView.background = if (it.sex) {
                    resources.getDrawable(R.drawable.ic_boy)
                } else {
                    resources.getDrawable(R.drawable.ic_girl)
                }

                mUserAccountView.text = it.accountName ?: ""
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mModifyProfilePictureDisposable?.dispose()
    }

    private fun viewEvent() {
        // throttleFirst passes only the first click in each 500 ms window. For example, taps at 0
        // ms and 300 ms give one event and a tap at 600 ms gives another, so a double tap opens
        // one selector or dialog. The empty error handlers swallow stream errors, and each
        // subscription goes into mCompositeDisposable.
        findViewById<View>(R.id.ll_user_portrait).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                SimpleImageSelectorActivity.startSelector(mImageSelectorLauncher)
            }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.ll_user_nickname).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                modifyNickname()
            }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.ll_user_sex).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                modifySex()
            }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.ll_user_account).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, AccountChangeActivity::class.java))
            }, {}).addTo(mCompositeDisposable)

        findViewById<View>(R.id.ll_user_modify_password)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, AccountModifyActivity::class.java))
            }, {}).addTo(mCompositeDisposable)
    }

    /**
     * The circle crop makes the portrait round, and the placeholder is shown both while loading
     * and when loading fails. Any exception thrown while building or starting the request is
     * caught and ignored, so the view stays as it was.
     */
    private fun loadProfilePicture(userInfo: IUserInfo) {
        try {
            val options = RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.user_user_info_portrait_placeholder_icon)
                .error(R.drawable.user_user_info_portrait_placeholder_icon)

            Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(userInfo.profilePicture)
                .into(mUserPortraitView)
        } catch (ignored: Exception) {

        }
    }

    /**
     * Runs in two stages. uploadProfilePictureToOss receives a success callback given the stored
     * object path, a failure callback given an error with a code, the image view model and the
     * local clipped-image path. Only after the OSS stage succeeds is that object path sent to the
     * service.
     */
    private fun upload(activity: UserInfoActivity, generateClipImagePath: String) {
        val dialogManager = LoadingUtils.showTop(
            activity.strRes(R.string.user_user_info_modifying_profile_picture)
        )
        activity.mViewModel.uploadProfilePictureToOss(
            { objectFilePath ->
                activity.mViewModel.uploadProfilePictureToService(objectFilePath)
                    .flatMap {
                        // The local row for the current username gets the new object path and is
                        // saved before success is reported, so the database and the LiveData
                        // agree. A missing row becomes an error and shows the generic failure
                        // text.
                        val db = UserDatabase.instance.userDao
                        val userInfo =
                            db.queryUserByUsernameSync(UserViewModel.get().username)
                        if (userInfo != null) {
                            userInfo.profilePicture = objectFilePath
                            db.update(userInfo)
                            Observable.just(userInfo)
                        } else {
                            Observable.error(Exception("用户信息查询失败"))
                        }
                    }
                    .compose(SchedulersTransformer.observableToMain())
                    .subscribe({
                        // Setting the shared value fires the initData observer, which reloads the
                        // portrait from the new profilePicture.
                        UserViewModel.get().userInfo.value = it.toUserInfo()
                        dialogManager.showSuccess(
                            activity.strRes(R.string.user_user_info_modifying_profile_picture_success)
                        )
                    }, {
                        // For ApiException, parsePlatformErrorWith builds the message from the
                        // server's error bean, with the generic failure string as fallback. Any
                        // other error shows the fallback alone.
                        if (it is ApiException) {
                            dialogManager.showFail(
                                parsePlatformErrorWith(
                                    it.exceptionBean,
                                    activity.strRes(R.string.user_user_info_modifying_profile_picture_fail)
                                )
                            )
                        } else {
                            dialogManager.showFail(
                                activity.strRes(R.string.user_user_info_modifying_profile_picture_fail)
                            )
                        }
                    }).addTo(activity.mCompositeDisposable)
            },
            {
                // The local-file-missing OSS code gets its own message saying the image was
                // deleted; every other OSS code shows the generic failure.
                if (it.code == OssErrorCode.LOCAL_PATH_RESOURCE_NOT_EXIST.code) {
                    dialogManager.showFail(
                        activity.strRes(R.string.user_user_info_modifying_profile_picture_img_deleted)
                    )
                } else {
                    dialogManager.showFail(
                        activity.strRes(R.string.user_user_info_modifying_profile_picture_fail)
                    )
                }
            },
            activity.mImageViewModel,
            generateClipImagePath
        )
    }

    /**
     * The selector result may arrive before the activity is back in RESUMED. The interval ticks on
     * the main thread at 0 ms and then every 50 ms. For example, if the activity resumes 120 ms
     * later, the ticks at 0, 50 and 100 ms do nothing and the 150 ms tick uploads.
     */
    private fun modifyProfilePicture(generateClipImagePath: String) {
        // Poll until the activity is resumed, then start the upload once
        mModifyProfilePictureDisposable = Observable.interval(0L, 50L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // Disposed before calling upload so that no later tick can start a second
                    // upload of the same image.
                    mModifyProfilePictureDisposable?.dispose()
                    upload(this, generateClipImagePath)
                }
            }
    }

    /**
     * The input is prefilled with the text currently shown, which is the phone number when there
     * is no nickname. Empty input is refused, and the LengthFilter caps input at 32 characters. On
     * confirm the flow matches the portrait path: server call, local row update, then the shared
     * LiveData is replaced.
     */
    private fun modifyNickname() {
        MFDialogUtils.showBottomInputDialog(
            strRes(R.string.user_user_info_modifying_nickname_tips),
            strRes(R.string.user_user_info_modifying_nickname_sure),
            strRes(R.string.user_user_info_modifying_nickname_cancel),
            mUserNickNameView.text?.toString() ?: "",
            strRes(R.string.user_user_info_modifying_nickname_limit)
        )
            .setInputContentCanEmpty(false)
            .setInputFilter(arrayOf(InputFilter.LengthFilter(32)))
            .sureClick { newNickname ->
                val dialogManager = LoadingUtils.showTop(strRes(R.string.user_user_info_modifying_nickname))

                // The confirmed text is captured by the lambda, so the exact string sent to the
                // server is the one written into the local row.
                mViewModel.modifyUserNickname(newNickname)
                    .flatMap {
                        val db = UserDatabase.instance.userDao
                        val userInfo =
                            db.queryUserByUsernameSync(UserViewModel.get().username)
                        if (userInfo != null) {
                            userInfo.nickname = newNickname
                            db.update(userInfo)
                            Observable.just(userInfo)
                        } else {
                            Observable.error(Exception("用户信息查询失败"))
                        }
                    }
                    .compose(SchedulersTransformer.observableToMain())
                    .subscribe({ info ->
                        UserViewModel.get().userInfo.value = info.toUserInfo()
                        dialogManager?.showSuccess(strRes(R.string.user_user_info_modifying_nickname_success))
                    }, {
                        if (it is ApiException) {
                            dialogManager?.showFail(
                                parsePlatformErrorWith(
                                    it.exceptionBean,
                                    strRes(R.string.user_user_info_modifying_gender_fail)
                                )
                            )
                        } else {
                            dialogManager?.showFail(strRes(R.string.user_user_info_modifying_gender_fail))
                        }
                    })
                    .addTo(mCompositeDisposable)
            }
            .show(this)
    }

    /**
     * Does nothing until the first non-null userInfo has arrived; there is no dialog, since the
     * loading dialog appears at once and the toggled value is sent straight away.
     */
    private fun modifySex() {
        mUserInfo ?: return

        val dialogManager = LoadingUtils.showTop(strRes(R.string.user_user_info_modifying_gender))
        // The toggled value is computed once, so true becomes false and false becomes true. The
        // server request and the local row both get this same value even if mUserInfo changes
        // while the request is in flight.
        val newSex = !mUserInfo!!.sex
        mViewModel.modifyUserSex(newSex)
            .flatMap {
                val db = UserDatabase.instance.userDao
                val userInfo =
                    db.queryUserByUsernameSync(UserViewModel.get().username)
                if (userInfo != null) {
                    userInfo.sex = newSex
                    db.update(userInfo)
                    Observable.just(userInfo)
                } else {
                    Observable.error(Exception("用户信息查询失败"))
                }
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({ info ->
                UserViewModel.get().userInfo.value = info.toUserInfo()
                // Success replaces the shared LiveData first, so the sex icon is redrawn by the
                // observer rather than set here.
                dialogManager.showSuccess(strRes(R.string.user_user_info_modifying_gender_success))
            }, {
                if (it is ApiException) {
                    dialogManager.showFail(
                        parsePlatformErrorWith(
                            it.exceptionBean,
                            strRes(R.string.user_user_info_modifying_gender_fail)
                        )
                    )
                } else {
                    dialogManager.showFail(strRes(R.string.user_user_info_modifying_gender_fail))
                }
            })
            .addTo(mCompositeDisposable)
    }
}
