/*
 * Lets the user pick which weekdays a timed schedule applies to, sharing the schedule with other
 * pages through the activity-scoped WifiTimedViewModel. getData builds one bean per short_week
 * entry, coded by position, and initData marks the beans whose codes appear in the view model's
 * effectiveDay string. Taps toggle a bean's selection. Leaving through the title bar or the back
 * key writes the selected codes back as a comma-joined string, then switches the page to Period.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedEffectiveDayBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.WifiTimedViewModel

class WifiTimedEffectiveDayFragment : BaseMifonFragment() {
    private val mViewModel by activityViewModels<WifiTimedViewModel>()

    override fun getContentLayoutId(): Int = R.layout.x1_wifi_timed_effective_day_fragment

    private val mWifiTimedEffectiveDayBeans = mutableListOf<WifiTimedEffectiveDayBean>()

    private lateinit var mWifiTimedEffectiveDayAdapter: WifiTimedEffectiveDayAdapter

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        root.findViewById<RecyclerView>(R.id.recycler_view_effective_day)
            .apply {
                layoutManager = LinearLayoutManager(requireContext())
                mWifiTimedEffectiveDayAdapter = WifiTimedEffectiveDayAdapter(mWifiTimedEffectiveDayBeans)
                adapter = mWifiTimedEffectiveDayAdapter
            }
        // viewEvents uses the lateinit adapter, so it must run after the assignment above.
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mWifiTimedEffectiveDayBeans.addAll(getData())
        mViewModel.wifiTimed.observe(this) {
            mWifiTimedEffectiveDayBeans.forEach { timedEffectiveDayBean ->
                timedEffectiveDayBean.isSelected =
                    it.effectiveDay?.contains(timedEffectiveDayBean.effectiveDay) ?: false
            }
            mWifiTimedEffectiveDayAdapter.setList(mWifiTimedEffectiveDayBeans)
        }
    }

    override fun onTitleBarBackPressed() {
        setData()
        mViewModel.switchPage.value = WifiTimedViewPageType.Period
    }

    override fun onBackPressed(): Boolean {
        // The key is consumed only while this page is shown; returning false leaves it to the
        // host.
        if (isVisible) {
            setData()
            mViewModel.switchPage.value = WifiTimedViewPageType.Period
            return true
        }
        return false
    }

    private fun viewEvents() {
        mWifiTimedEffectiveDayAdapter.setOnItemClickListener { adapter, view, position ->
            mWifiTimedEffectiveDayBeans[position].run {
                isSelected = !isSelected
            }
            mWifiTimedEffectiveDayAdapter.setList(mWifiTimedEffectiveDayBeans)
        }
    }

    private fun getData(): MutableList<WifiTimedEffectiveDayBean> {
        val shortWeeks = mutableListOf<String>()
        resources.getStringArray(R.array.short_week)
            .forEach {
                shortWeeks.add(it)
            }

        val wifiTimedEffectiveDayBeans = mutableListOf<WifiTimedEffectiveDayBean>()
        shortWeeks.forEachIndexed { index, week ->
            wifiTimedEffectiveDayBeans.add(WifiTimedEffectiveDayBean(week, (index+1).toString(), false))
        }

        return wifiTimedEffectiveDayBeans
    }

    private fun setData() {
        val builder = StringBuilder()
        // Selected "2" and "5" build "2,5,", and removeSuffix below trims this to "2,5".
        mWifiTimedEffectiveDayAdapter.data.forEach {
            if (it.isSelected) {
                builder.append(it.effectiveDay)
                builder.append(",")
            }
        }
        mViewModel.wifiTimed.run {
            // Nothing is written when wifiTimed has no value; reassigning it notifies its
            // observers.
            value = value?.apply {
                effectiveDay = builder.toString().removeSuffix(",")
            }
        }
    }
}
