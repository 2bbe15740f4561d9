/*
 * Main screen with two tabs, home and me, shown in a ViewPager under a TabLayout. The tab
 * fragments are fetched as IMainFragment providers by router path, and the ConnectivityObserver is
 * attached to this activity's lifecycle so network changes are broadcast while it is alive.
 * initWidgets has to build the pager adapter before setting up the tabs, because the tabs are
 * created from the adapter's page count and then get custom icon and title views. The activity
 * also checks for app updates on setup, loads the user's notices on each resume when logged in,
 * and exits only on a second back press within two seconds.
 */
package realtek.smart.welmerex.com.smartrealtek

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import realtek.smart.welmerex.com.base.business.AppRouter

import com.google.android.material.tabs.TabLayout

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.base.contract.IMainFragment
import realtek.smart.welmerex.com.base.business.ARouterManager
import realtek.smart.welmerex.com.base.business.IUserProvider
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.widget.util.ToastUtils

@Route(path = AppRouter.sMifon)
class MifonActivity : BaseMifonActivity() {

    companion object {
        private const val TAB_POSITION_HOME = 0
        private const val TAB_POSITION_ME = 1

        private const val TAG_TAB_HOME = "home"
        private const val TAG_TAB_ME = "me"
    }

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout

    private lateinit var mFragments: ArrayList<IMainFragment>
    /**
     * Created when the activity is constructed; registration with the system happens only once
     * initData adds it to the lifecycle.
     */
    private var mConnectivityObserver = ConnectivityObserver(mCompositeDisposable)
    private val mUserProvider: IUserProvider by lazy {
        ProviderManager.userProvider
    }

    /**
     * Last time of execute back press
     */
    private var mLastBackTime = 0L

    override fun initData() {
        super.initData()
        // If the lifecycle has already passed CREATED, LifecycleRegistry replays onCreate to the
        // new observer, so the network callback is still registered.
        this.lifecycle.addObserver(mConnectivityObserver)
        ProviderManager.userProvider.checkAppUpdate(this)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent delivered to an existing instance always sends the pager back to the home
        // tab.
        mViewPager.currentItem = TAB_POSITION_HOME
    }

    override fun onBackPressed() {
        val time = System.currentTimeMillis() - mLastBackTime
        // mLastBackTime starts at 0, so the first press always shows the toast. Example: presses
        // at t=10000 and t=11500 give 1500 ≤ 2000, so the activity finishes. A second press at
        // t=12500 gives 2500, which shows the toast again and restarts the window.
        if (time > 2000) {
            ToastUtils.toast(getString(R.string.quit_application_tip))
            mLastBackTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun initWidgets() {
        super.initWidgets()

        mViewPager = findViewById(R.id.view_pager_mifon)
        mTabLayout = findViewById(R.id.tab_layout_mifon)

        // Must run before initTabLayout, because setupWithViewPager creates the tabs from the
        // adapter; without an adapter, getTabAt would return null and the custom views would be
        // skipped.
        initViewPager()
        initTabLayout()
    }

    override fun onResume() {
        super.onResume()
        if (mUserProvider.isLogin()){
            val username = mUserProvider.username
            mUserProvider.getUserNotice(username)
        }

    }

    override fun onDestroy() {
        this.lifecycle.removeObserver(mConnectivityObserver)
        // Clears the shared disposable container that was handed to the ConnectivityObserver's
        // constructor.
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    private fun initViewPager() {
        // Indexes in this list must match the TAB_POSITION constants, because the tab listeners
        // and item views look fragments up by those constants. Adding at index 0 and then 1 works
        // only in this order; adding at index 1 first would throw IndexOutOfBoundsException on the
        // empty list.
        mFragments = java.util.ArrayList()
        mFragments.add(
            TAB_POSITION_HOME,
            ARouterManager.getProviderWithPath<IMainFragment>("/device/mifon-home-fragment")
        )
        mFragments.add(
            TAB_POSITION_ME,
            ARouterManager.getProviderWithPath<IMainFragment>("/user/mifon-me-fragment")
        )
        val adapter =
            MifonViewPagerAdapter(
                supportFragmentManager,
                mFragments
            )
        mViewPager.adapter = adapter
    }

    private fun initTabLayout() {
        // Passing true makes the TabLayout rebuild its tabs when the adapter's data changes. A
        // rebuild would drop the custom views and tags set below.
        mTabLayout.setupWithViewPager(mViewPager, true)

        val tab1: TabLayout.Tab? = mTabLayout.getTabAt(TAB_POSITION_HOME)?.setCustomView(initHomeTabItemView())
        // The tag, not the position, is how the selection listener tells the two tabs apart.
        tab1?.setTag(TAG_TAB_HOME)
        val tab2: TabLayout.Tab? = mTabLayout.getTabAt(TAB_POSITION_ME)?.setCustomView(initMeTabItemView())
        tab2?.setTag(TAG_TAB_ME)

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val iv: ImageView? = tab.customView?.findViewById(R.id.iv_tab_icon)
                val tv: TextView? = tab.customView?.findViewById(R.id.tv_tab_title)
                // Only the icon depends on the tab; the title colour is reset the same way for
                // either tab.
                if (TAG_TAB_HOME == tab.tag) {
                    iv?.setImageDrawable(
                        resources.getDrawable(
                            mFragments[TAB_POSITION_HOME].unSelectedTabIcon,
                            theme
                        )
                    )
                } else if (TAG_TAB_ME == tab.tag) {
                    iv?.setImageDrawable(
                        resources.getDrawable(
                            mFragments[TAB_POSITION_ME].unSelectedTabIcon,
                            theme
                        )
                    )
                }
                tv?.setTextColor(resources.getColor(R.color.app_txt_color_50_FFFFFF))
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val iv: ImageView? = tab.customView?.findViewById(R.id.iv_tab_icon)
                val tv: TextView? = tab.customView?.findViewById(R.id.tv_tab_title)
                if (TAG_TAB_HOME == tab.tag) {
                    iv?.setImageDrawable(
                        resources.getDrawable(
                            mFragments[TAB_POSITION_HOME].selectedTabIcon,
                            theme
                        )
                    )
                } else if (TAG_TAB_ME == tab.tag) {
                    iv?.setImageDrawable(
                        resources.getDrawable(
                            mFragments[TAB_POSITION_ME].selectedTabIcon,
                            theme
                        )
                    )
                }
                tv?.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            }
        })
    }

    private fun initHomeTabItemView(): View {
        val mInflater: LayoutInflater = LayoutInflater.from(this)
        val view: View = mInflater.inflate(R.layout.mifon_home_tab_item, mTabLayout, false)
        val iv: ImageView = view.findViewById(R.id.iv_tab_icon)
        // Home starts with its selected icon and Me with its unselected one, matching page 0 as
        // the pager's first item. The listener swaps the icons from then on.
        iv.setImageResource(mFragments[TAB_POSITION_HOME].selectedTabIcon)
        val tv: TextView = view.findViewById(R.id.tv_tab_title)
        tv.text = getString(mFragments[TAB_POSITION_HOME].tabName)
        tv.visibility = View.GONE
        return view
    }

    private fun initMeTabItemView(): View {
        val mInflater: LayoutInflater = LayoutInflater.from(this)
        val view: View = mInflater.inflate(R.layout.mifon_me_tab_item, mTabLayout, false)
        val iv: ImageView = view.findViewById(R.id.iv_tab_icon)
        iv.setImageResource(mFragments[TAB_POSITION_ME].unSelectedTabIcon)
        val tv: TextView = view.findViewById(R.id.tv_tab_title)
        tv.text = getString(mFragments[TAB_POSITION_ME].tabName)
        tv.visibility = View.GONE
        return view
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mifon_activity
    }

    /**
     * Copies the given list when constructed, so later changes to the activity's list do not
     * affect the page count. getItem asks the provider for a fragment only when
     * FragmentPagerAdapter has no fragment for that position in the FragmentManager.
     */
    inner class MifonViewPagerAdapter(fm: FragmentManager, fragments: List<IMainFragment>) :
        FragmentPagerAdapter(fm) {

        private val mFragments: MutableList<IMainFragment> = java.util.ArrayList()

        init {
            mFragments.addAll(fragments)
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position].getFragment()
        }

    }

}
