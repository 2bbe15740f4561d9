/*
 * Shows one of three reboot pages in a single container, switching between them whenever the
 * activity's view model emits a new switchPage value. Going forward hides the current fragment and
 * adds the next one with a right-to-left animation. Going back shows the earlier fragment again
 * and removes the later one, so the later page is built fresh on its next visit. The pages must be
 * reached in order (Reboot, then RebootTimed, then EffectiveDay), because each forward step hides
 * a fragment field that only the previous step assigns.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.RebootViewModel

/**
 * Router Reboot Activity
 */
class RouterRebootActivity : BaseMifonActivity() {

    /**
     * These tags are how each branch finds its fragment in the fragment manager; finding one
     * decides between adding a new fragment and showing the existing one.
     */
    private val mRebootTag = "RouterRebootFragment"
    private val mTimedTag = "RouterRebootTimedFragment"
    private val mEffectiveDayTag = "RouterRebootEffectiveDay"

    /**
     * The view model is scoped to this activity, and its switchPage LiveData drives every fragment
     * transaction below.
     */
    private val mViewModel by viewModels<RebootViewModel>()

    /**
     * These lateinit fields are assigned when a fragment is first created here (the reboot and timed
     * ones also when found again by tag); a branch that reaches one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRebootFragment: RouterRebootFragment
    private lateinit var mTimedFragment: RouterRebootTimedFragment
    private lateinit var mEffectiveDayFragment: RouterRebootEffectiveDay

    override fun getContentLayoutId(): Int {
        return R.layout.x1_router_reboot_activity
    }

    override fun initData() {
        super.initData()
        // The observer follows this activity's lifecycle, so a page switch is delivered only while
        // the activity is started.
        mViewModel.switchPage.observe(this) {
            when (it) {
                RouterRebootViewPageType.Reboot -> {
                    val rebootFragment = supportFragmentManager.findFragmentByTag(mRebootTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    // On the first Reboot value no fragment exists yet, so it is added without an
                    // animation as the starting page.
                    if (rebootFragment == null) {
                        mRebootFragment = RouterRebootFragment()
                        transaction.add(R.id.fl_container, mRebootFragment, mRebootTag)
                    } else {
                        // Finding the fragment means the user is coming back from the timed page,
                        // which is removed so it is recreated later.
                        mRebootFragment = rebootFragment as RouterRebootFragment
                        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        supportFragmentManager.findFragmentByTag(mTimedTag)?.let { transaction.remove(it) }
                        transaction.show(mRebootFragment)
                    }
                    transaction.commit()
                }

                RouterRebootViewPageType.RebootTimed -> {
                    val rebootTimedFragment = supportFragmentManager.findFragmentByTag(mTimedTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    if (rebootTimedFragment == null) {
                        mTimedFragment = RouterRebootTimedFragment()
                        transaction.setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left
                        )
                        // This depends on mRebootFragment having been assigned by an earlier
                        // Reboot value.
                        transaction.hide(mRebootFragment)
                        transaction.add(R.id.fl_container, mTimedFragment, mTimedTag)
                    } else {
                        // Finding the fragment means the user is coming back from the
                        // effective-day page, which is removed here.
                        mTimedFragment = rebootTimedFragment as RouterRebootTimedFragment
                        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        supportFragmentManager.findFragmentByTag(mEffectiveDayTag)?.let { transaction.remove(it) }
                        transaction.show(mTimedFragment)
                    }
                    transaction.commit()
                }

                RouterRebootViewPageType.EffectiveDay -> {
                    val rebootDayFragment = supportFragmentManager.findFragmentByTag(mEffectiveDayTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    // If the day fragment already exists, the transaction commits with nothing in
                    // it and the screen does not change.
                    if (rebootDayFragment == null) {
                        mEffectiveDayFragment = RouterRebootEffectiveDay()
                        transaction.setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left
                        )
                        // This depends on mTimedFragment having been assigned by an earlier
                        // RebootTimed value.
                        transaction.hide(mTimedFragment)
                        transaction.add(
                            R.id.fl_container,
                            mEffectiveDayFragment,
                            mEffectiveDayTag
                        )
                    }
                    transaction.commit()
                }
                else -> {}
            }
        }
    }

}
