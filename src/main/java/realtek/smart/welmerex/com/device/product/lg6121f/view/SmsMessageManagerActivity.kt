/*
 * Hosts the SMS manager screen, where one container swaps between a message list fragment and a
 * session fragment as the view model's page LiveData changes. Startup first attaches the page
 * observer. It then starts the view model's router service, its work and the message list fetch.
 * Finally it copies the topology's connection type into the view model. Destroy stops that work.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel

class SmsMessageManagerActivity : BaseMifonActivity() {
    /**
     * The tags let the fragment manager find fragments that were already added, so each page is
     * reused rather than added a second time.
     */
    private val mMessageListTag = "SmsMessageListFragment"
    private val mMessageSessionTag = "SmsMessageSessionFragment"
    /**
     * Only the LIST branch assigns this, and the SESSION branch hides it, so a LIST page must be
     * observed before any SESSION page or this lateinit is read before it is set.
     */
    private lateinit var mSmsMessageListFragment: SmsMessageListFragment
    private lateinit var mSmsMessageSessionFragment: SmsMessageSessionFragment
    private val mViewModel: SmsMessageViewModel by viewModels()
    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_sms_message_manager_activity
    }

    override fun initData() {
        super.initData()

        switchPage()
        // The view model calls below take mCompositeDisposable, the same container that holds the
        // topology subscription.
        mViewModel.initRouterService(mCompositeDisposable)
        mViewModel.startWork()
        mViewModel.getSmsMessageList(mCompositeDisposable, this)
        onTopologyChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with startWork in initData. It runs on every destroy, including configuration
        // changes, even though a viewModels() instance outlives those.
        mViewModel.stopWork()
    }

    private fun switchPage() {
        mViewModel.switchPage.observe(this, {
            when (it) {
                SmsMessageViewPageType.LIST -> {
                    val fragment: Fragment? =
                        supportFragmentManager.findFragmentByTag(mMessageListTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    // First visit adds the list fragment; later visits return from a session page,
                    // removing whichever session fragment is currently tagged.
                    if (fragment == null) {
                        mSmsMessageListFragment = SmsMessageListFragment()
                        transaction.add(
                            R.id.fl_container,
                            mSmsMessageListFragment,
                            mMessageListTag
                        )
                    } else {
                        // Custom animations only apply to operations added after this call, so it
                        // must come before the remove and show steps.
                        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        mSmsMessageListFragment = fragment as SmsMessageListFragment
                        supportFragmentManager.findFragmentByTag(mMessageSessionTag)
                            ?.let { transaction.remove(it) }
                        transaction.show(mSmsMessageListFragment)
                    }
                    transaction.commit()
                }
                SmsMessageViewPageType.SESSION -> {
                    val fragment: Fragment? =
                            supportFragmentManager.findFragmentByTag(mMessageSessionTag)
                    val transaction = supportFragmentManager.beginTransaction()
                    // If a session fragment is already tagged, the transaction commits empty, so a
                    // repeated SESSION value neither adds a second one nor hides the list again.
                    if (fragment == null) {
                        mSmsMessageSessionFragment = SmsMessageSessionFragment()
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                        transaction.hide(mSmsMessageListFragment)
                        transaction.add(
                            R.id.fl_container,
                            mSmsMessageSessionFragment,
                            mMessageSessionTag
                        )
                    }
                    transaction.commit()
                }
            }
        })
    }

    private fun onTopologyChanged() {
        // topology is an Rx stream, and results are moved to the main thread because
        // LiveData.value may only be set there.
        mViewModel.topology
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val networkConnectionType = it.main.networkConnectType
                // A missing connection type falls back to "1": null becomes "1", while "2" stays
                // "2".
                mViewModel.networkConnectTypeLiveDate.value = networkConnectionType ?: "1"
            }, {
            })
            .addTo(mCompositeDisposable)
    }

}
