/*
 * Bottom dialog that shares the app's download link to WeChat Moments, WeChat friends or QQ
 * through JShare, copies that link to the clipboard, or simply closes. Each button's click stream
 * is throttled and its subscription is added to mCompositeDisposable. A share click calls onShared
 * and then dismisses. onShared reads appShareUrl from AppViewModel, builds webpage ShareParams,
 * and reports the outcome with toasts on the main thread.
 */
package realtek.smart.welmerex.com.user.view

import android.content.ClipData
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.jakewharton.rxbinding4.view.clicks
import java.util.HashMap
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonDialogFragment
import realtek.smart.welmerex.com.base.utils.clipboard
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel
import realtek.smart.welmerex.com.widget.util.ToastUtils

class AppShareDialog :BaseMifonDialogFragment(){

    override fun getContentLayoutId(): Int {
        return R.layout.user_app_shared_dialog
    }

    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        val window1 = window.attributes
        // Width is the first element returned by getScreenSize, so the dialog spans the screen
        // width while its height wraps its content.
        window1.width = WidgetSizeUtils.getScreenSize(ctx())[0]
        window1.height = WindowManager.LayoutParams.WRAP_CONTENT
        window1.gravity = Gravity.BOTTOM or Gravity.CENTER
        window1.windowAnimations = R.style.DialogBottomToTopDuration200Anim
        window1.dimAmount = 0.8f
        // The edited attributes object is assigned back to the window so the changes take effect.
        window.attributes = window1
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        // throttleFirst passes the first tap and drops any further taps within 500 ms, so a double
        // tap cannot start two shares. The empty error handler ignores stream errors.
        root.findViewById<View>(R.id.tv_moments)
                .clicks()
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe({
                    onShared(WechatMoments.Name)
                    // The dialog closes as soon as the share starts. The result toasts come from
                    // the share listener through runOnMain, not from this dialog.
                    dismiss()
                },{}).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.tv_friends)
                .clicks()
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe({
                    onShared(Wechat.Name)
                    dismiss()
                },{}).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.tv_qq)
                .clicks()
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe({
                    onShared(QQ.Name)
                    dismiss()
                },{}).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.tv_link)
                .clicks()
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe({
                    // The copied text is the same appShareUrl that onShared sends, labelled "url".
                    val data= ClipData.newPlainText("url",AppViewModel.get().appShareUrl)
                    // If the fragment has no context, the copy is skipped, but the toast still
                    // shows and the dialog still dismisses.
                    context?.clipboard?.setPrimaryClip(data)
                    ToastUtils.toastTop("复制成功")
                    dismiss()
                },{}).addTo(mCompositeDisposable)
        root.findViewById<View>(R.id.tv_cancel)
                .clicks()
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe({
                    dismiss()
                },{}).addTo(mCompositeDisposable)
    }


    private fun onShared(platform: String) {
        val shareParams = ShareParams()
        // webpage share
        shareParams.setShareType(3)
        shareParams.title="星河路由器：探寻智慧生活"
        shareParams.text="下载APP，体验星河路由器，打造属于您的智慧生活。"
        shareParams.url=AppViewModel.get().appShareUrl
        // Fragment resources require an attached fragment, so onShared must run while the dialog
        // is attached. Its only callers are click handlers that run before dismiss.
        shareParams.imageData = BitmapFactory.decodeResource(resources, R.mipmap.share_webpage_small_icon)

        // Each callback posts its toast through runOnMain, so the toast reaches the main thread
        // whichever thread the SDK reports on.
        JShareInterface.share(platform,shareParams,object : PlatActionListener{
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                runOnMain {
                    ToastUtils.toastSuccess("分享成功")
                }
            }

            override fun onError(p0: Platform?, p1: Int, p2: Int, p3: Throwable?) {
                runOnMain {
                    ToastUtils.toastWarning("分享失败")
                }
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                runOnMain {
                    ToastUtils.toastWarning("取消分享")
                }
            }

        })
    }

}
