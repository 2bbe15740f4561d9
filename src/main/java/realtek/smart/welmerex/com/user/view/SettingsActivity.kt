/*
 * Runs a settings screen that shows the app cache size, toggles a global notification flag, and
 * offers account write-off, cache clearing and logout. initWidgets binds the lateinit views and
 * wires their click streams, and initData then reads those same views, so it must not run before
 * them. Every Rx subscription is added to mCompositeDisposable. Cache reading and clearing go
 * through AppViewModel via SchedulersTransformer, and results are applied to the views on the main
 * thread. Clearing and logout both wait for a confirm dialog before acting.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.JumpToLoginHelper
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionJsonAttributeSet2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionStyle2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionTxtAttributeSet2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterActionTypeface2
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterDialog2
import realtek.smart.welmerex.com.widget.widget.SwitchView

class SettingsActivity : BaseMifonActivity() {
    /**
     * Resolved from AppViewModel.get() on first access; it holds the stored notification flag and
     * does the cache size read and clear.
     */
    private val mAppModel: AppViewModel by lazy { AppViewModel.get() }
    lateinit var mCacheSizeView: TextView
    private lateinit var mNotification: LinearLayout
    private lateinit var mNotificationSwitchView: SwitchView
    /**
     * Held in a field so the confirm callback and both Rx callbacks in cleanCache act on the same
     * dialog instance; it is replaced on each cleanCache call.
     */
    var mCleanCacheTipsDlg: MFCommonCenterDialog2? = null

    override fun getContentLayoutId() = R.layout.user_settings_activity

    override fun initWidgets() {
        super.initWidgets()

        mCacheSizeView = findViewById(R.id.tv_cache_size)
        mNotification = findViewById(R.id.ll_settings_notification)
        mNotificationSwitchView = findViewById(R.id.switch_view_notification)
        viewEvent()
    }

    override fun initData() {
        super.initData()
        // The notification row is hidden, but the switch is still synced to the stored flag, so it
        // is correct if the row is shown again.
        mNotification.visibility = View.GONE
        mNotificationSwitchView.isChecked = mAppModel.globalNotificationSwitch
        getCache()
    }

    private fun viewEvent() {
        // Each click stream keeps only the first tap in a 500 ms window; for example, taps at 0 ms
        // and 300 ms open one screen. The error handlers here are empty, so a stream error is
        // swallowed.
        findViewById<View>(R.id.ll_user_written_off).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, AccountWrittenOffActivity::class.java))
            }, {

            }).addTo(mCompositeDisposable)

        mNotificationSwitchView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // The switch and the stored flag are set to the same new value in one branch, so
                // they stay in step whatever state the switch reported before the tap.
                if (mNotificationSwitchView.isChecked) {
                    mNotificationSwitchView.isChecked = false
                    mAppModel.globalNotificationSwitch = false
                } else {
                    mNotificationSwitchView.isChecked = true
                    mAppModel.globalNotificationSwitch = true
                }
            }, {

            }).addTo(mCompositeDisposable)

        findViewById<View>(R.id.ll_settings_clean).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                this@SettingsActivity.cleanCache()
            }, {

            }).addTo(mCompositeDisposable)

        findViewById<View>(R.id.btn_logout).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                this@SettingsActivity.logout()
            }, {

            }).addTo(mCompositeDisposable)
    }

    private fun getCache() {
        // The size is read off the main thread by the transformer and shown on the main thread; a
        // failure leaves the label as it was.
        Observable.create<String> { emitter: ObservableEmitter<String> ->
            try {
                var result = mAppModel.getAppCacheSize()
                emitter.onNext(result)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.compose(SchedulersTransformer.observableToMain())
            .subscribe({ s: String ->
                mCacheSizeView.text = s
            }, {
            }).addTo(mCompositeDisposable)
    }

    private fun cleanCache() {
        // Builds the animation part of the cleaning dialog from a bundled Lottie asset, sized by
        // the len_220 dimension in both directions.
        val tipsLottie2 = MFCommonCenterActionJsonAttributeSet2(
            "lottie/CleanCache.json",
            -1,
            0,
            ImageView.ScaleType.FIT_CENTER
        ).apply {
            this.w = R.dimen.len_220
            this.h = R.dimen.len_220
        }
        val tipsAction2 = MFCommonCenterAction2(tipsLottie2, MFCommonCenterActionStyle2.V_JSON)

        // The text part starts as the "cleaning" string; the same object is edited later to show
        // the success text.
        val tipsTitle2 = MFCommonCenterActionTxtAttributeSet2(
            strRes(R.string.user_settings_cleaning),
            R.dimen.font_20,
            R.color.app_color_FF_FFFFFF,
            MFCommonCenterActionTypeface2.alibabapuhuitiheavy,
            R.dimen.len_4
        ).apply {
            this.w = WRAP_CONTENT
            this.h = WRAP_CONTENT
            this.lMarginRes = R.dimen.len_0
            this.tMarginRes = R.dimen.len_10
            this.rMarginRes = R.dimen.len_0
            this.bMarginRes = R.dimen.len_0
        }
        val tipsConternt2 = MFCommonCenterAction2(tipsTitle2, MFCommonCenterActionStyle2.V_TXT)

        // The dialog is built and made non-cancelable here, but its animation is started only
        // after the user confirms in the dialog below.
        mCleanCacheTipsDlg = MFDialogUtils.showCommonCenterDialog2().addAction(tipsAction2)
            .addAction(tipsConternt2)
        mCleanCacheTipsDlg?.setCancelable(false)

        MFDialogUtils.showConfirmDialog(
            strRes(R.string.user_settings_clean_tips),
            strRes(R.string.user_settings_clean_sure),
            strRes(R.string.user_settings_clean_cancel)
        ).sureClick {
            mCleanCacheTipsDlg?.startToast(this)
            // The Boolean result is ignored by the subscriber; success text is shown whenever any
            // value is emitted, and the cleaning dialog is closed if clearing throws.
            Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
                try {
                    // Clearing runs on the transformer's scheduler, so the file work stays off the
                    // main thread while the animation plays.
                    var result = mAppModel.clearAppCacheSize()
                    emitter.onNext(result)
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }.compose(SchedulersTransformer.observableToMain())
                .subscribe({
                    mCleanCacheTipsDlg?.stopToast(1000)
                    // show the success text once the toast animation has stopped
                    delay(1000) {
                        tipsTitle2.title = strRes(R.string.user_settings_clean_success)
                        mCleanCacheTipsDlg?.updateText(tipsTitle2)
                        // The label is set directly instead of re-reading the size through
                        // getCache.
                        mCacheSizeView.text = "0.0B"
                    }

                }, {
                    // On failure the cleaning dialog is closed, and the cache label keeps its old
                    // value.
                    mCleanCacheTipsDlg?.finish()
                }).addTo(mCompositeDisposable)
        }.show(this)
    }

    private fun logout() {
        MFDialogUtils.showConfirmDialog(
            strRes(R.string.user_settings_logout_tips),
            strRes(R.string.user_settings_logout_sure),
            strRes(R.string.user_settings_logout_cancel)
        ).sureClick {
            // The push id is reset before JumpToLoginHelper.logout is called, and finish then
            // closes this screen so it is not left on the back stack.
            UserViewModel.get().resetUserMsgPushId()
            JumpToLoginHelper.logout()
            finish()
        }.show(this)
    }

}
