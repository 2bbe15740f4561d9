/*
 * Shows an About screen with the official website, the installed app version and an update check.
 * initWidgets binds the version views and wires the click handlers, and initData fills in the
 * texts and starts the version query. The query callbacks switch the version row between a
 * spinning loading icon, a "latest version" text and a newer-version indicator. The newer-version
 * branch stores the result in mAppVersion, which the version-row click later reads. The click
 * handlers and the query are all registered with mCompositeDisposable.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.io.Serializable

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.preventRepeatedClick
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.IntentUtils
import realtek.smart.welmerex.com.core.util.PackageUtils
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AppVersionViewBean
import realtek.smart.welmerex.com.user.util.AppUpdateToolUtils
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel

class AppAboutActivity : BaseMifonActivity() {

    private lateinit var mAppVersionContainer: View
    private lateinit var mAppVersionLoadingView: ImageView
    private lateinit var mAppVersionLatestView: TextView
    private lateinit var mAppVersionNewestView: TextView

    /**
     * Stays null until the query reports a newer version and is never reset, so a null value means
     * no update dialog can open.
     */
    private var mAppVersion: AppVersionViewBean? = null

    override fun getContentLayoutId(): Int = R.layout.user_app_about_activity

    override fun initWidgets() {
        super.initWidgets()
        mAppVersionContainer = findViewById(R.id.ll_app_version)
        mAppVersionLoadingView = findViewById(R.id.iv_app_version_loading)
        mAppVersionLatestView = findViewById(R.id.tv_app_version_latest)
        mAppVersionNewestView = findViewById(R.id.tv_app_version_newest_version)
        // Runs after the four views are bound, because the version-row handler reads
        // mAppVersionNewestView.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_official_website).text = AppViewModel.get().officialWebsiteUrl
        findViewById<TextView>(R.id.tv_app_version).text = PackageUtils.getFormatAppVersionName(this)

        // The first lambda shows the spinner while checking. The second receives the result, where
        // null means there is no newer version. The third handles failure exactly like a null
        // result, so an error still reads as "latest version".
        AppUpdateToolUtils.queryAppVersion(
            {
                // show loading
                mAppVersionLoadingView.visibility = View.VISIBLE
                AnimationUtil.rotateRepeat(mAppVersionLoadingView, 1000L)
                mAppVersionLatestView.visibility = View.GONE
                mAppVersionNewestView.visibility = View.GONE
            },
            { appVersion ->
                if (appVersion == null) {
                    // show latest version text
                    mAppVersionLoadingView.visibility = View.GONE
                    // Hiding the icon alone would not stop the repeating rotation, so each
                    // finished branch also clears the animation.
                    mAppVersionLoadingView.clearAnimation()
                    mAppVersionLatestView.visibility = View.VISIBLE
                    mAppVersionLatestView.text =
                        strRes(this@AppAboutActivity, R.string.user_about_app_version_latest_version)
                    mAppVersionNewestView.visibility = View.GONE
                } else {
                    // show newest version text
                    mAppVersion = AppVersionViewBean.to(appVersion)
                    mAppVersionLoadingView.visibility = View.GONE
                    mAppVersionLoadingView.clearAnimation()
                    mAppVersionLatestView.visibility = View.GONE
                    mAppVersionNewestView.visibility = View.VISIBLE
                }
            },
            {
                // show latest version text
                mAppVersionLoadingView.visibility = View.GONE
                mAppVersionLoadingView.clearAnimation()
                mAppVersionLatestView.visibility = View.VISIBLE
                mAppVersionLatestView.text =
                    strRes(this@AppAboutActivity, R.string.user_about_app_version_latest_version)
                mAppVersionNewestView.visibility = View.GONE
            },
            mCompositeDisposable
        )
    }

    private fun viewEvent() {
        findViewById<View>(R.id.ll_app_version).preventRepeatedClick(mCompositeDisposable) {
            // Taps while loading or on the "latest" text do nothing, because only the visible
            // newer-version indicator allows the dialog.
            if (mAppVersionNewestView.visibility == View.VISIBLE) {
                mAppVersion?.let {
                    AppUpdateProgressDialog.show(it, this@AppAboutActivity)
                }
            }
        }

        findViewById<View>(R.id.ll_official_website).preventRepeatedClick(mCompositeDisposable) {
            var fullUrl = AppViewModel.get().officialWebsiteUrl
            if (!fullUrl.startsWith("http"))
                fullUrl = "https://$fullUrl"
            IntentUtils.jumpToWeb(this@AppAboutActivity, fullUrl) {
                // no browser available: open the page in the in-app web view
                val intent = Intent(this@AppAboutActivity, WebViewActivity::class.java)
                // The cast makes the call use the Serializable overload of putExtra.
                intent.putExtra("Url", fullUrl as Serializable)
                startActivity(intent)
            }
        }

        // Like the other rows, this goes through preventRepeatedClick, so rapid double taps should
        // not open the screen twice.
        findViewById<View>(R.id.tv_user_agreement).preventRepeatedClick(mCompositeDisposable) {
            UserProtocolActivity.startUserAgreement(this)
        }

        findViewById<View>(R.id.tv_user_policy).preventRepeatedClick(mCompositeDisposable) {
            UserProtocolActivity.startUserPrivacyPolicy(this)
        }
    }
}
