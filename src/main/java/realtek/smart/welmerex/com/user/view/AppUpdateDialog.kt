/*
 * Two non-cancelable dialog fragments drive the app self-update flow, and this one offers the
 * update. `show` packs an AppVersionViewBean into the fragment arguments, and `mAppVersion` reads
 * it back lazily. `initWidgets` binds the views and click handlers before `initData` fills in the
 * version name, formatted size and localized description. The update button hands the same bean to
 * AppUpdateProgressDialog before this dialog closes. The close button instead records the version
 * in UserSp.ignoreAppVersion.
 */
package realtek.smart.welmerex.com.user.view

import android.os.Bundle
import android.util.JsonReader
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jakewharton.rxbinding4.view.clicks
import java.io.StringReader
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.apache.commons.text.StringEscapeUtils
import realtek.smart.welmerex.com.base.base.BaseMifonDialogFragment
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.PackageUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AppVersionViewBean
import realtek.smart.welmerex.com.user.repository.file.UserSp

class AppUpdateDialog : BaseMifonDialogFragment() {

    companion object {
        private const val KEY_APP_VERSION = "AppVersion"
        private const val FRAGMENT_TAG = "AppUpdateDialog"

        fun show(bean: AppVersionViewBean, ctx: FragmentActivity) {
            val args = Bundle()
            args.putParcelable(KEY_APP_VERSION, bean)
            val dialog = AppUpdateDialog()
            dialog.arguments = args
            // With cancel disabled, back presses and outside touches do nothing, so the dialog
            // only closes through its two buttons.
            dialog.isCancelable = false
            dialog.show(ctx.supportFragmentManager, FRAGMENT_TAG)
        }
    }

    private lateinit var mAppVersionNameView: TextView
    private lateinit var mAppVersionSizeView: TextView
    private lateinit var mAppVersionDescriptionView: TextView

    /**
     * Read from the arguments once on first access; stays null if the bundle lacks the key, in
     * which case both views and click actions are skipped.
     */
    private val mAppVersion: AppVersionViewBean? by lazy {
        arguments?.get(KEY_APP_VERSION) as AppVersionViewBean?
    }

    override fun getContentLayoutId(): Int {
        return R.layout.user_app_update_dialog
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mAppVersionNameView = root.findViewById(R.id.tv_apk_version)
        mAppVersionSizeView = root.findViewById(R.id.tv_apk_size)
        mAppVersionDescriptionView = root.findViewById(R.id.tv_apk_description)

        // Subscriptions are made here, after the views are found; they share the same root.
        viewEvent(root)
    }

    override fun initData() {
        super.initData()

        // Missing version or description fall back to empty strings before formatting.
        mAppVersion?.let {
            mAppVersionNameView.text = PackageUtils.formatAppVersion(it.version ?: "")

            mAppVersionSizeView.text =
                strRes(R.string.user_app_update_apk_size) + formatAppSize(it.size)

            mAppVersionDescriptionView.text = getAppDescription(it.descriptions ?: "")
        }
    }

    private fun viewEvent(view: View) {
        // throttleFirst passes the first click and drops any others within the next 500 ms, so one
        // burst opens only one progress dialog.
        view.findViewById<View>(R.id.btn_update).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mAppVersion?.run {
                    // The progress dialog is shown before this one is dismissed, so it is added
                    // while this fragment is still attached.
                    AppUpdateProgressDialog.show(this, ctx() as FragmentActivity)
                    try {
                        // Any exception from dismissing is swallowed so the handler finishes
                        // quietly.
                        dismiss()
                    } catch (e: Exception) {
                    }
                }
            }, {
            }).addTo(mCompositeDisposable)

        view.findViewById<View>(R.id.iv_update_close).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val version = mAppVersion?.version ?: ""
                // With no bean the stored value is the empty string.
                UserSp.ignoreAppVersion = version
                try {
                    dismiss()
                } catch (e: Exception) {
                }
            }, {
            }).addTo(mCompositeDisposable)
    }

    /**
     * The input is taken as a count in KB and rounded half-up to one decimal. For example, 1536
     * becomes 1536/1024 = 1.5 and shows "1.5MB". 2,000,000 reaches the first branch, is divided by
     * 1,000,000 and shows "2.0GB". 500 stays "500.0KB".
     */
    private fun formatAppSize(size: Int): String {
        return when {
            size >= 1024 * 1024 -> {
                (BigDecimal(size / 1000000.0).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toFloat().toString() + "GB")
            }
            size >= 1024 -> {
                (BigDecimal(size / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toFloat().toString() + "MB")
            }
            else -> {
                (BigDecimal(size).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toFloat().toString() + "KB")
            }
        }
    }

    // Picks the "zh" entry of the escaped JSON description; falls back to the raw text if it can't be parsed
    private fun getAppDescription(des: String): String {
        var description = ""
        try {
            // The stored text is Java-escaped, so it is unescaped before JSON parsing.
            val unEscape = StringEscapeUtils.unescapeJava(des)
            val reader = JsonReader(StringReader(unEscape))
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "zh" -> {
                        // The first "zh" value wins, and break leaves the loop without reading the
                        // remaining entries.
                        description = reader.nextString()
                        break
                    }
                    else -> {
                        // Other values are skipped with nextString, so any non-string value throws
                        // and triggers the raw-text fallback. If no "zh" key exists, the empty
                        // string is returned.
                        reader.nextString()
                    }
                }
            }
        } catch (ignore: Exception) {
            description = des
        }

        return description
    }

}
