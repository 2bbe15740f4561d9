/*
 * Hosts the three pages of the timed Wi-Fi switch flow (timer list, period and effective day) in
 * one container and swaps them whenever the view model's switchPage value changes. Each page is
 * looked up by its tag first. If the page is absent, it is created and added, and the page before
 * it is hidden with a slide from the right. If it already exists, it is shown again with a slide
 * from the left, and the page after it is removed in the same transaction, so moving back drops
 * one level.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.WifiTimedViewModel

/**
 * Time Switch
 */

class WifiTimedActivity : BaseMifonActivity() {

    /**
     * These tags are the keys that findFragmentByTag uses to tell whether a page is already in the
     * container, so each add must use the same tag.
     */
    private val mTimedTag = "WifiTimedFragment"
    private val mPeriodTag = "WifiTimedPeriodFragment"
    private val mEffectiveDayTag = "WifiTimedEffectiveDayFragment"

    /**
     * These are assigned when a page is added or found again by tag, so a branch that touches one
     * assumes the earlier pages were opened in order (Timed, then Period, then EffectiveDay).
     */
    private lateinit var mTimedFragment: WifiTimedFragment
    private lateinit var mPeriodFragment: WifiTimedPeriodFragment
    private lateinit var mEffectiveDayFragment: WifiTimedEffectiveDayFragment

    /**
     * The layout has to provide R.id.fl_container, because all three pages are added into it.
     */
    override fun getContentLayoutId(): Int = R.layout.x1_wifi_timed_activity

    /**
     * The view model is scoped to this activity, so switchPage survives configuration changes and
     * one instance is shared across page switches.
     */
    private val mViewModel: WifiTimedViewModel by viewModels()

    override fun initData() {
        super.initData()
        // The activity is the lifecycle owner, so page switches are applied only while it is at
        // least started.
        mViewModel.switchPage.observe(this) {
            when (it) {
                WifiTimedViewPageType.Timed -> {
                    var timedFragment = supportFragmentManager.findFragmentByTag(mTimedTag)
                    val ft = supportFragmentManager.beginTransaction()
                    if (timedFragment == null) {
                        mTimedFragment = WifiTimedFragment()
                        timedFragment = mTimedFragment
                        ft.add(R.id.fl_container, timedFragment, mTimedTag)
                    } else {
                        // Removing the Period page in the same transaction as show() lets the exit
                        // and enter animations run together when returning to the timer list.
                        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        mTimedFragment = timedFragment as WifiTimedFragment
                        supportFragmentManager.findFragmentByTag(mPeriodTag)?.let { ft.remove(it) }
                        ft.show(mTimedFragment)
                    }
                    ft.commit()
                }
                WifiTimedViewPageType.Period -> {
                    var periodFragment = supportFragmentManager.findFragmentByTag(mPeriodTag)
                    val ft = supportFragmentManager.beginTransaction()
                    if (periodFragment == null) {
                        mPeriodFragment = WifiTimedPeriodFragment()
                        periodFragment = mPeriodFragment
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                        // Timed is hidden rather than removed, so its state is kept for the trip
                        // back.
                        ft.hide(mTimedFragment)
                        ft.add(R.id.fl_container, periodFragment, mPeriodTag)
                    } else {
                        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        mPeriodFragment = periodFragment as WifiTimedPeriodFragment
                        // Coming back to Period removes the EffectiveDay page, if present, so a
                        // later switch to EffectiveDay creates a fresh one.
                        supportFragmentManager.findFragmentByTag(mEffectiveDayTag)?.let { ft.remove(it) }
                        ft.show(mPeriodFragment)
                    }
                    ft.commit()
                }
                WifiTimedViewPageType.EffectiveDay -> {
                    var effectiveDayFragment = supportFragmentManager.findFragmentByTag(mEffectiveDayTag)
                    val ft = supportFragmentManager.beginTransaction()
                    if (effectiveDayFragment == null) {
                        mEffectiveDayFragment = WifiTimedEffectiveDayFragment()
                        effectiveDayFragment = mEffectiveDayFragment
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                        // Period is hidden, not removed, so going back to it only needs show().
                        ft.hide(mPeriodFragment)
                        ft.add(R.id.fl_container, effectiveDayFragment, mEffectiveDayTag)
                    }
                    // If the EffectiveDay page already exists, nothing is queued and this commit
                    // changes nothing.
                    ft.commit()
                }
            }

        }
    }

}
