/*
 * Shows the band-lock switch and the 4G and 5G band rows, all driven by a LockFrequencyViewModel
 * shared across the activity. initData registers observers and then requests the band detail,
 * whose result fills the screen. Tapping a band row publishes a view bean through the ViewModel,
 * and the same fragment's observer reads it back to refresh both subtitles. Tapping the switch
 * passes through one or two confirmations, sends an enable request and, on success, reposts the
 * cached detail so fillData runs again.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyBandDetailResponse
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyBandEnableRequest
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBand
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class LockFrequencyBandFragment : BaseMifonFragment() {
    override fun getContentLayoutId() = R.layout.lg6121f_lock_frequency_band_fragment

    /**
     * Scoped to the activity, so other screens of the same activity read and write these same
     * LiveData values.
     */
    private val mViewModel by activityViewModels<LockFrequencyViewModel>()

    private lateinit var mSwitchView: MFCommonItemView
    private lateinit var mLockFrequencyBandContainer: ViewGroup

    private lateinit var mLockFrequency4gBandView: MFCommonItemView
    private lateinit var mLockFrequency5gBandView: MFCommonItemView

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mSwitchView = root.findViewById(R.id.item_lock_frequency_band)
        mLockFrequencyBandContainer = root.findViewById(R.id.ll_lock_frequency_band)
        mLockFrequency4gBandView = root.findViewById(R.id.item_lock_frequency_4_band)
        mLockFrequency5gBandView = root.findViewById(R.id.item_lock_frequency_5_band)
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mViewModel.lockFrequencyBandData.observe(this) {
            if (it.isSuccess) {
                // A success result is assumed to carry a non-null response; the !! throws if it
                // does not.
                fillData(it.getOrNull()!!)
            } else delay(1200L) {
                requireActivity().finish()
            }
        }
        // Fires when a band row is tapped and on any other write to this value. Its data is
        // re-parsed into the matching band's state before both subtitles are rebuilt.
        mViewModel.lockFrequencyBandViewData.observe(this) {
            if (it.band == LockFrequencyBand.FREQUENCY_BAND_4G) {
                mViewModel.getFrequencyBand4g(mViewModel.getFrequencyBandValue(it.data))
            } else {
                mViewModel.getFrequencyBand5g(mViewModel.getFrequencyBandValue(it.data))
            }
            mLockFrequency4gBandView.setSubTitle(mViewModel.getFrequencyBand4gDescription())
            mLockFrequency5gBandView.setSubTitle(mViewModel.getFrequencyBand5gDescription())
        }
        // Called after both observers exist, so the response always reaches fillData; the request
        // is tied to mCompositeDisposable.
        mViewModel.getLockFrequencyBandDetail(mCompositeDisposable)
    }

    private fun viewEvents() {
        // throttleFirst drops further taps for 500 ms after one is accepted.
        mSwitchView.switchView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                val communityData = mViewModel.lockFrequencyCommunitiesData.value?.getOrNull()
                // Turning band lock on while cell lock is active needs an extra confirmation
                if (!mSwitchView.isChecked && communityData?.isLockCommunity() == true) {
                    mViewModel.remoteActionConfirm {
                        mutualExclusionConfig {
                            setLockFrequencyBandEnable()
                        }
                    }
                } else mViewModel.remoteActionConfirm {
                    setLockFrequencyBandEnable()
                }
            }, {

            }).addTo(mCompositeDisposable)
        mLockFrequency4gBandView.clicks().throttleFirst(
            500L,
            TimeUnit.MILLISECONDS
        ).subscribe({
            // The page type is set before the bean is published, with the bean holding the current
            // 4G data.
            mViewModel.switchBandPage.value = LockFrequencyBandViewPageType.FREQUENCY_BAND_RULE
            mViewModel.lockFrequencyBandViewData.value = LockFrequencyBandViewBean(
                LockFrequencyBand.FREQUENCY_BAND_4G,
                mViewModel.frequencyBand4gData
            )
        }, {

        }).addTo(mCompositeDisposable)
        mLockFrequency5gBandView.clicks().throttleFirst(
            500L,
            TimeUnit.MILLISECONDS
        ).subscribe({
            // Same as the 4G row, but carrying the 5G band and its data.
            mViewModel.switchBandPage.value = LockFrequencyBandViewPageType.FREQUENCY_BAND_RULE
            mViewModel.lockFrequencyBandViewData.value = LockFrequencyBandViewBean(
                LockFrequencyBand.FREQUENCY_BAND_5G,
                mViewModel.frequencyBand5gData
            )
        }, {

        }).addTo(mCompositeDisposable)
    }

    private fun fillData(data: LockFrequencyBandDetailResponse) {
        mSwitchView.isChecked = data.isLockFrequencyBand()
        // With the lock off, the band rows are hidden and the band state is left unparsed.
        if (data.isLockFrequencyBand()) {
            mLockFrequencyBandContainer.visibility = View.VISIBLE
            mViewModel.getFrequencyBand4g(data.frequencyBand4g)
            mViewModel.getFrequencyBand5g(data.frequencyBand5g)
            mLockFrequency4gBandView.setSubTitle(mViewModel.getFrequencyBand4gDescription())
            mLockFrequency5gBandView.setSubTitle(mViewModel.getFrequencyBand5gDescription())
        } else {
            mLockFrequencyBandContainer.visibility = View.GONE
        }
    }

    /**
     * action runs only on the confirm button; cancel or dismiss does nothing.
     */
    private fun mutualExclusionConfig(action: () -> Unit) {
        MFDialogUtils.showConfirmDialog(
            strRes(R.string.product_router_lock_frequency_band_open_tip),
            strRes(R.string.product_router_dlg_sure),
            strRes(R.string.product_router_dlg_cancel),
            null,
            false
        )
            .sureClick {
                action()
            }
            .show()
    }

    private fun setLockFrequencyBandEnable(){
        // Taken from the state before the request. For example, a checked switch gives enable =
        // false.
        val enable = !mSwitchView.isChecked
        val request = LockFrequencyBandEnableRequest().apply {
            setEnable(enable)
        }
        mViewModel.setLockFrequencyBandEnable(mCompositeDisposable, request) {
            if (it){
                // On success, the cached response is changed in place and reposted, which sends it
                // through fillData to update the switch and container. If nothing is cached, the
                // screen stays unchanged.
                mViewModel.lockFrequencyBandData.value?.getOrNull()?.apply {
                    setLockFrequencyBand(enable)
                    mViewModel.lockFrequencyBandData.value = Result.success(value = this)
                }
            }
        }
    }
}
