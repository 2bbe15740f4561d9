/*
 * Lets the user choose which frequency bands to lock for the 4G or 5G network, as one page of a
 * flow whose state lives in an activity-scoped LockFrequencyViewModel. The band and item list
 * arrive through lockFrequencyBandViewData, and the fragment copies the items into its adapter.
 * Taps toggle items, and the title bar's right action saves them as a
 * LockFrequencyBandDetailRequest. A successful save, or back, sets switchBandPage to
 * FREQUENCY_BAND to return to the band page.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyBandDetailRequest
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBand
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel

class LockFrequencyBandRuleFragment : BaseMifonFragment() {

    /**
     * Scoped to the activity, so this page shares band data and page switching with the other
     * pages of the flow.
     */
    private val mViewModel by activityViewModels<LockFrequencyViewModel>()

    /**
     * Only a fallback until the first emission; it picks both the title and the request code.
     */
    private var mBand: LockFrequencyBand = LockFrequencyBand.FREQUENCY_BAND_4G

    private val mAdapter by lazy {
        LockFrequencyBandFragmentAdapter(arrayListOf()).apply {
            // Disposed along with the fragment's other subscriptions; the empty handler swallows
            // errors.
            mCompositeDisposable.run {
                // Ignore repeated taps within 500 ms
                this@apply.itemClicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe({
                        onItemViewEvents(it.second)
                    }, {}).addTo(this)
            }
        }
    }

    override fun getContentLayoutId() =
        R.layout.lg6121f_lock_frequency_band_rule_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        root.findViewById<RecyclerView>(R.id.recycler_view_frequency_band).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
    }

    override fun initData() {
        super.initData()

        mViewModel.lockFrequencyBandViewData.observe(this) {
            mBand = it.band
            when (mBand) {
                LockFrequencyBand.FREQUENCY_BAND_4G -> {
                    setTitle(strRes(R.string.product_router_lock_4g_frequency))
                }
                LockFrequencyBand.FREQUENCY_BAND_5G -> {
                    setTitle(strRes(R.string.product_router_lock_5g_frequency))
                }
            }
            // Items are copied so taps change only the adapter's beans until a save republishes
            // them.
            mAdapter.setList(mutableListOf<LockFrequencyBandItemBean>().apply {
                it.data.forEach { item ->
                    add(item.copy())
                }
            })
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        // In remote-invoke mode the save waits for the user's confirmation.
        if (mViewModel.isRemoteInvoke()) {
            mViewModel.remoteActionConfirm {
                setData()
            }
        } else {
            setData()
        }
    }

    override fun onTitleBarBackPressed() {
        mViewModel.switchBandPage.value = LockFrequencyBandViewPageType.FREQUENCY_BAND
    }

    override fun onBackPressed(): Boolean {
        // Consumes back only while shown; false leaves the press to other handlers.
        return if (isVisible) {
            mViewModel.switchBandPage.value = LockFrequencyBandViewPageType.FREQUENCY_BAND
            true
        } else {
            false
        }
    }

    private class LockFrequencyBandFragmentAdapter(beans: MutableList<LockFrequencyBandItemBean>) :
        BaseQuickAdapter<LockFrequencyBandItemBean, BaseViewHolder>(
            R.layout.lg6121f_lock_frequency_band_rule_recycler_item,
            beans
        ) {
        override fun convert(holder: BaseViewHolder, item: LockFrequencyBandItemBean) {
            holder.setText(R.id.tv_name, item.name)
            holder.setVisible(R.id.iv_selected, item.isSelected)
        }
    }

    /**
     * Selection is multi-choice: tapping a selected item at position 2 deselects only that item.
     * The list is reset so the checkmarks redraw.
     */
    fun onItemViewEvents(pos: Int) {
        mAdapter.data[pos].apply {
            isSelected = isSelected.not()
        }
        mAdapter.setList(mAdapter.data)
    }

    private fun setData() {
        // 4G sends code "1" and 5G sends "2", each with the value getFrequencyBandValue builds
        // from the current adapter items.
        val request = when (mBand) {
            LockFrequencyBand.FREQUENCY_BAND_4G -> {
                LockFrequencyBandDetailRequest(
                    "1",
                    mViewModel.getFrequencyBandValue(mAdapter.data)
                )
            }
            LockFrequencyBand.FREQUENCY_BAND_5G -> {
                LockFrequencyBandDetailRequest(
                    "2",
                    mViewModel.getFrequencyBandValue(mAdapter.data)
                )
            }
        }
        // Only on success does it return to the band page and publish the edited items, which
        // re-runs the observer in initData.
        mViewModel.setLockFrequencyBandDetail(mCompositeDisposable, request) {
            mViewModel.switchBandPage.value = LockFrequencyBandViewPageType.FREQUENCY_BAND
            mViewModel.lockFrequencyBandViewData.value =
                LockFrequencyBandViewBean(mBand, mAdapter.data)
        }
    }
}
