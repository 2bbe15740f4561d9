/*
 * Shows the signed-in user's profile on a main tab and opens the user screens from its rows.
 * initWidgets looks up the name and portrait views and then wires the row clicks. initData
 * observes the view model's userInfo and redraws the portrait and name on each non-null value.
 * onResume asks the view model for fresh user info, but only while the user provider reports a
 * login. Click subscriptions go into mCompositeDisposable, which comes from BaseMifonFragment.
 */
package realtek.smart.welmerex.com.user

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.base.contract.IMainFragment
import realtek.smart.welmerex.com.base.business.IUserInfo
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.UserRouter
import realtek.smart.welmerex.com.core.util.EncryptTxtUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.view.AppAboutActivity
import realtek.smart.welmerex.com.user.view.AppShareDialog
import realtek.smart.welmerex.com.user.view.MessageActivity
import realtek.smart.welmerex.com.user.view.ProductsHelpManualActivity
import realtek.smart.welmerex.com.user.view.SettingsActivity
import realtek.smart.welmerex.com.user.view.UserInfoActivity
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel
import realtek.smart.welmerex.com.widget.core.MFTextView

/**
 * ARouter registers this fragment under the UserRouter.sMifonMe path.
 */
@Route(path = UserRouter.sMifonMe)
class MifonMeFragment : BaseMifonFragment(), IMainFragment {
    /**
     * Created on first access through UserViewModel.get(), which happens in initData or onResume,
     * whichever runs first.
     */
    private val mViewModel by lazy { UserViewModel.get() }
    /**
     * Both views are set in initWidgets and written by the userInfo observer, so initWidgets must
     * run before a value is delivered, or the lateinit access throws.
     */
    private lateinit var mUserNickNameView: MFTextView
    private lateinit var mUserPortraitView: ImageView

    /**
     * The IMainFragment tab values are resource ids: a string for the label and drawables for the
     * selected and unselected icons.
     */
    override val tabName: Int get() {
        return R.string.tab_my
    }

    override val selectedTabIcon: Int get() {
        return R.drawable.mifon_tab_me_icon_iv_active
    }

    override val unSelectedTabIcon: Int get() {
        return R.drawable.mifon_tab_me_icon_iv_normal
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mifon_me_fragment
    }

    /**
     * Both ids must exist in mifon_me_fragment, or findViewById returns null into non-null fields.
     */
    override fun initWidgets(root: View) {
        mUserNickNameView = root.findViewById(R.id.tv_user_nick_name)
        mUserPortraitView = root.findViewById(R.id.iv_user_portrait)

        viewEvent(root)
    }

    override fun initData() {
        super.initData()

        // Observing with this ties delivery to the fragment's lifecycle, and the safe call skips
        // null values.
        mViewModel.userInfo.observe(this) {
            it?.also { info ->
                loadProfilePicture(info)
                // Show the masked phone number when there is no distinct nickname
                if (info.nickname.isNullOrEmpty() || info.nickname == info.phone){
                    // A null phone clears the text to an empty string instead of showing "null".
                    mUserNickNameView.text = info.phone?.let { phone -> EncryptTxtUtils.getEncryptText(phone) } ?: ""
                }else{
                    mUserNickNameView.text = info.nickname ?: ""
                }
            }
        }
    }

    override fun getFragment(): MifonMeFragment {
        return this
    }

    /**
     * This runs on every resume, not once, so the profile is requested again each time the tab
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (ProviderManager.userProvider.isLogin()) {
            mViewModel.getUserInfo()
        }
    }

    /**
     * Each row throttles taps with throttleFirst of 500 ms, so only the first tap in a window
     * passes. For example, taps at 0, 200 and 600 ms open two screens, at 0 and at 600.
     */
    private fun viewEvent(root: View) {
        root.findViewById<View>(R.id.ll_user_info).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    startActivity(Intent(context, UserInfoActivity::class.java))
                }) {

                }.addTo(mCompositeDisposable)

        root.findViewById<View>(R.id.ll_setting).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    startActivity(Intent(context,SettingsActivity::class.java))
                }) {

                }.addTo(mCompositeDisposable)

        root.findViewById<View>(R.id.ll_msg).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context,MessageActivity::class.java))
            }) {

            }.addTo(mCompositeDisposable)

        root.findViewById<View>(R.id.ll_help).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context,ProductsHelpManualActivity::class.java))
            }) {

            }.addTo(mCompositeDisposable)

            root.findViewById<View>(R.id.ll_shared).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The dialog uses the host activity's fragment manager with the tag "AppShare",
                // and requireActivity throws if the fragment is detached.
                AppShareDialog().show(requireActivity().supportFragmentManager,"AppShare")
            }) {

            }.addTo(mCompositeDisposable)

        root.findViewById<View>(R.id.ll_about).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(context,AppAboutActivity::class.java))
            }) {

            }.addTo(mCompositeDisposable)

    }

    /**
     * Glide.with(this) binds the load to this fragment's lifecycle. The image is center-cropped
     * and then circle-cropped, and the placeholder icon is shown both while loading and when the
     * load fails.
     */
    private fun loadProfilePicture(userInfo: IUserInfo) {
        try {
            Glide.with(this)
                    .asBitmap()
                    .apply(
                            RequestOptions().centerCrop().circleCrop()
                                    .placeholder(R.drawable.user_user_info_portrait_placeholder_icon)
                                    .error(R.drawable.user_user_info_portrait_placeholder_icon)
                    )
                    .load(userInfo.profilePicture)
                    .into(mUserPortraitView)
        } catch (e: Exception) {
        }
    }

}
