/*
 * Downloads the APK for an AppVersionViewBean, shows progress, and hands the file to the
 * installer. `show` stores the bean in the arguments, and `initWidgets` binds the progress view.
 * `initData` then resets progress and starts the download at once, so the view must be bound
 * first. XUpdate callbacks update the bar and close the dialog on completion or error.
 */
package realtek.smart.welmerex.com.user.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import java.io.File
import kotlin.math.roundToInt
import realtek.smart.welmerex.com.base.base.BaseMifonDialogFragment
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AppVersionViewBean
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFProgressView

class AppUpdateProgressDialog : BaseMifonDialogFragment() {

    companion object {
        private const val KEY_APP_VERSION = "AppVersion"
        /**
         * Same tag string as AppUpdateDialog uses.
         */
        private const val FRAGMENT_TAG = "AppUpdateDialog"

        /**
         * Computed once when the companion is initialized, pointing at the app's cache directory.
         */
        private val APP_DOWNLOAD_PATH: String = ctx().cacheDir.absolutePath

        fun show(bean: AppVersionViewBean, ctx: FragmentActivity) {
            val args = Bundle()
            args.putParcelable(KEY_APP_VERSION, bean)
            val dialog = AppUpdateProgressDialog()
            dialog.arguments = args
            dialog.isCancelable = false
            dialog.show(ctx.supportFragmentManager, FRAGMENT_TAG)
        }
    }

    private lateinit var mProgressView: MFProgressView

    private val mAppVersion: AppVersionViewBean? by lazy {
        arguments?.get(KEY_APP_VERSION) as AppVersionViewBean?
    }

    override fun getContentLayoutId(): Int {
        return R.layout.user_app_update_progress_dialog
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mProgressView = root.findViewById(R.id.mf_progress_view)
    }

    override fun initData() {
        super.initData()

        mProgressView.setProgress(0)

        downloadApp()
    }

    private fun downloadApp() {
        XUpdate.newBuild(ctx())
            .apkCacheDir(APP_DOWNLOAD_PATH)
            .build()
            .download(mAppVersion?.url ?: "", object : OnFileDownloadListener {
                override fun onStart() {
                    mProgressView.setProgress(0)
                }

                override fun onProgress(progress: Float, total: Long) {
                    // The progress value is scaled by 100 and rounded, e.g. 0.456 shows 46.
                    mProgressView.setProgress((progress * 100).roundToInt())
                }

                override fun onCompleted(file: File): Boolean {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                    }

                    // Installation is started here explicitly, after the dialog is closed.
                    _XUpdate.startInstallApk(ctx(), file)

                    return false
                }

                override fun onError(throwable: Throwable) {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                    }

                    // On failure the dialog closes and a warning toast is shown; no retry is
                    // attempted.
                    ToastUtils.toastWarning(strRes(R.string.user_app_update_progress_dlg_check_tips_update_fail))
                }

            })
    }

}
