/*
 * Shows SIM card details fetched through MobileNetworkViewModel in a RecyclerView backed by
 * SimCardInfoAdapter. initWidgets must run before initData so the adapter is attached when results
 * arrive. initData starts getSimCardInfo and observes simCardLiveData, replacing the adapter's
 * list on success and calling finishDelayed on any failure.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.MobileNetworkViewModel

class SimCardInfoActivity : BaseMifonActivity() {
    private val mViewModel: MobileNetworkViewModel by viewModels()
    private val mAdapter by lazy { SimCardInfoAdapter() }
    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_sim_card_info_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        val recyclerViewSimCardInfo = findViewById<RecyclerView>(R.id.recycler_view_sim_card_info)
        recyclerViewSimCardInfo.layoutManager = LinearLayoutManager(this)
        recyclerViewSimCardInfo.adapter = mAdapter
    }

    override fun initData() {
        mViewModel.getSimCardInfo(mCompositeDisposable)
        mViewModel.simCardLiveData.observe(this) {
            if (it.isSuccess) {
                // The list is copied before being handed over, so later changes made by the
                // adapter stay out of the viewmodel's data.
                mAdapter.setNewInstance(it.getOrNull()?.toMutableList())
            } else {
                finishDelayed()
            }
        }
    }
}
