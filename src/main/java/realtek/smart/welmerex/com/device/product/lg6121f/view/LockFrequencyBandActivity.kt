/*
 * Shows either the band page or the band rule page in one container, switching whenever the view
 * model's switchBandPage emits a page type. A band emission adds the band fragment the first time,
 * and on later emissions it slides the band fragment back in while dropping the rule fragment. A
 * rule emission hides the band fragment and adds a new rule fragment. A band emission must come
 * before the first rule emission, because the rule branch hides the lateinit band fragment.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel

class LockFrequencyBandActivity :BaseMifonActivity(){
    /**
     * These tags are the keys for findFragmentByTag, so a fragment already added is reused instead
     * of being added to the container twice.
     */
    private val mBandTag = "LockFrequencyBandFragment"
    private val mBandRuleTag = "LockFrequencyBandRuleFragment"
    private lateinit var mBandFragment:LockFrequencyBandFragment
    private lateinit var mBandRuleFragment:LockFrequencyBandRuleFragment
    private val mViewModel: LockFrequencyViewModel by viewModels()
    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_lock_frequency_band_activity
    }

    override fun initData() {
        super.initData()
        // The observer is tied to this activity's lifecycle, so the transactions below only run
        // while the activity is at least started.
        mViewModel.switchBandPage.observe(this){type ->
            when(type){
                LockFrequencyBandViewPageType.FREQUENCY_BAND->{
                    val fragment = supportFragmentManager.findFragmentByTag(mBandTag)
                    val transition = supportFragmentManager.beginTransaction()
                    if(fragment == null){
                        mBandFragment = LockFrequencyBandFragment()
                        transition.add(R.id.fl_container,mBandFragment,mBandTag)
                    }else{
                        // These animations are set before remove and show, so they apply to both:
                        // the band page enters from the left and the rule page exits to the right.
                        transition.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right)
                        // Looks the rule fragment up by its tag; removing it means the next rule
                        // request finds no tag and builds a fresh fragment.
                        mBandFragment = fragment as LockFrequencyBandFragment
                        supportFragmentManager.findFragmentByTag(mBandRuleTag)?.let { transition.remove(it) }
                        transition.show(mBandFragment)
                    }
                    transition.commit()
                }
                LockFrequencyBandViewPageType.FREQUENCY_BAND_RULE->{
                    val fragment = supportFragmentManager.findFragmentByTag(mBandRuleTag)
                    val transition = supportFragmentManager.beginTransaction()
                    // If a rule fragment is already tagged, nothing is added, and the empty
                    // transaction is committed with no visible change.
                    if(fragment == null){
                        mBandRuleFragment = LockFrequencyBandRuleFragment()
                        transition.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left)
                        // This reads lateinit mBandFragment, which throws
                        // UninitializedPropertyAccessException unless a FREQUENCY_BAND emission
                        // has already set it.
                        transition.hide(mBandFragment)
                        transition.add(R.id.fl_container,mBandRuleFragment,mBandRuleTag)
                    }
                    transition.commit()
                }
                else->{}
            }
        }

    }

}
