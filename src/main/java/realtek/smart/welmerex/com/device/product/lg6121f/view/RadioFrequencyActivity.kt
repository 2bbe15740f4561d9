/*
 * Shows radio-frequency signal entries fetched through MobileNetworkViewModel. initWidgets
 * attaches a lazily created RadioFrequencySignalAdapter to a vertical RecyclerView. initData then
 * starts the request and observes radioFrequencyLiveData, handing each successful list to the
 * adapter and calling finishDelayed on failure.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.MobileNetworkViewModel

class RadioFrequencyActivity : BaseMifonActivity() {
    private val mViewModel: MobileNetworkViewModel by viewModels()
    private val mAdapter by lazy { RadioFrequencySignalAdapter() }
    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_radio_frequency_signal_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        val recyclerViewRadioFrequencySignal =
            findViewById<RecyclerView>(R.id.recycler_view_radio_frequency_signal)
        recyclerViewRadioFrequencySignal.layoutManager = LinearLayoutManager(this)
        recyclerViewRadioFrequencySignal.adapter = mAdapter

    }

    override fun initData() {
        mViewModel.getRadioFrequencySignal(mCompositeDisposable)
        // LiveData delivers its latest value to a new observer once the activity is active, so a
        // result posted before this observe call still arrives.
        mViewModel.radioFrequencyLiveData.observe(this) {
            if (it.isSuccess) {
                // toMutableList copies the received list, so the adapter gets its own mutable list
                // rather than the viewmodel's.
                mAdapter.setNewInstance(it.getOrNull()?.toMutableList())
            } else {
                finishDelayed()
            }
        }
    }
}
