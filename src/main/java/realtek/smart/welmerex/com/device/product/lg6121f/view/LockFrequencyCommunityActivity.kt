/*
 * Hosts two fragments in one container and swaps between them each time the view model's
 * switchCommunityPage value changes. The community fragment is added once and afterwards only
 * shown again. The rule fragment is added over a hidden community fragment and removed when going
 * back, so each visit to the rule page builds a new instance. The community page has to be handled
 * first, because the rule branch uses mCommunityFragment, which only the community branch assigns.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyCommunityViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel

class LockFrequencyCommunityActivity : BaseMifonActivity() {

    /**
     * Fragment TAG
     */

    private val mCommunityTag = "LockFrequencyCommunityFragment"
    /**
     * These tags let the observer find fragments the fragment manager already holds instead of
     * tracking them in separate flags.
     */
    private val mCommunityRuleTag = "LockFrequencyCommunityRuleFragment"


    /**
     * ViewModel
     */
    private val mViewModel: LockFrequencyViewModel by viewModels()

    /**
     * Fragment
     */
    private lateinit var mCommunityFragment: LockFrequencyCommunityFragment
    private lateinit var mCommunityRuleFragment: LockFrequencyCommunityRuleFragment


    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_lock_frequency_community_activity
    }

    override fun initData() {
        super.initData()
        // Each emitted page type runs one transaction, and any other value is ignored.
        mViewModel.switchCommunityPage.observe(this) {
            when (it) {
                LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY -> {
                    val fragment =
                        supportFragmentManager.findFragmentByTag(mCommunityTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    // On the first visit the fragment is added without custom animations, so the
                    // initial page appears without a slide.
                    if (fragment == null) {
                        mCommunityFragment = LockFrequencyCommunityFragment()
                        transaction.add(
                            R.id.fl_container,
                            mCommunityFragment,
                            mCommunityTag
                        )
                    } else {
                        // This branch takes both fragments from the fragment manager, so it also
                        // works after the activity has been recreated.
                        mCommunityFragment = fragment as LockFrequencyCommunityFragment
                        transaction.apply {
                            setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                            // Removing instead of hiding makes the rule lookup below return null
                            // again, so community, rule, community, rule adds a second, fresh rule
                            // fragment.
                            supportFragmentManager.findFragmentByTag(mCommunityRuleTag)
                                ?.let { remove(it) }
                            show(mCommunityFragment)
                        }
                    }

                    transaction.commit()
                }

                LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY_RULE -> {
                    val fragment =
                        supportFragmentManager.findFragmentByTag(mCommunityRuleTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    // If the rule fragment is already attached, nothing is queued and the commit
                    // below commits an empty transaction.
                    if (fragment == null) {
                        mCommunityRuleFragment = LockFrequencyCommunityRuleFragment()
                        transaction.apply {
                            setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            // hide needs mCommunityFragment to be set, or the lateinit access
                            // throws.
                            hide(mCommunityFragment)
                            add(R.id.fl_container, mCommunityRuleFragment, mCommunityRuleTag)
                        }
                    }

                    transaction.commit()
                }

                else -> {}
            }

        }
    }
}
