/*
 * Shows the short weekday names as a checklist and keeps the chosen days in the shared
 * RebootViewModel as a comma-separated string of 1-based day numbers. initData fills the list from
 * the string array, then re-marks items each time effectiveDay changes. Tapping a row flips its
 * selection and refreshes the adapter. Leaving through the title-bar back or the system back
 * writes the selection to effectiveDay and sets switchPage to RebootTimed. The observer and the
 * click handler both use the lateinit adapter that initWidgets creates.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootTimedEffectiveDayBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.RebootViewModel

class RouterRebootEffectiveDay : BaseMifonFragment() {
    /**
     * Scoped to the host activity, so effectiveDay and switchPage are shared with other fragments
     * of that activity.
     */
    private val mViewModel: RebootViewModel by activityViewModels()
    /**
     * The same list instance is handed to the adapter, so toggling a bean here changes what the
     * adapter holds.
     */
    private val mRouterRebootTimedEffectiveDayBeans: MutableList<RouterRebootTimedEffectiveDayBean> =
        mutableListOf()
    private lateinit var mRouterRebootEffectiveDayAdapter: RouterRebootEffectiveDayAdapter

    override fun getContentLayoutId(): Int = R.layout.x1_router_reboot_effective_day_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        root.findViewById<RecyclerView>(R.id.recycler_view_effective_day).run {
            layoutManager = LinearLayoutManager(requireContext())
            mRouterRebootEffectiveDayAdapter =
                RouterRebootEffectiveDayAdapter(mRouterRebootTimedEffectiveDayBeans)
            adapter = mRouterRebootEffectiveDayAdapter
        }
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mRouterRebootTimedEffectiveDayBeans.addAll(getData())
        // A null value clears every mark. Matching is by substring on the string, so a value of
        // "2,5" marks the second and fifth days.
        mViewModel.effectiveDay.observe(this) {
            mRouterRebootTimedEffectiveDayBeans.forEach { rebootTimedEffectiveDayBean ->
                rebootTimedEffectiveDayBean.isSelected =
                    it?.contains(rebootTimedEffectiveDayBean.effectiveDay) ?: false
            }
            mRouterRebootEffectiveDayAdapter.setList(mRouterRebootTimedEffectiveDayBeans)
        }
    }

    override fun onTitleBarBackPressed() {
        setData()
        mViewModel.switchPage.value = RouterRebootViewPageType.RebootTimed
    }

    /**
     * Consumes the back press only while this page is visible; otherwise it returns false and the
     * press is left to other handlers.
     */
    override fun onBackPressed(): Boolean {
        var isDone = false
        if (isVisible) {
            setData()
            mViewModel.switchPage.value = RouterRebootViewPageType.RebootTimed
            isDone = true
        }
        return isDone
    }

    private fun viewEvents() {
        mRouterRebootEffectiveDayAdapter.setOnItemClickListener { _, _, position ->
            mRouterRebootTimedEffectiveDayBeans[position].run {
                isSelected = !isSelected
            }
            mRouterRebootEffectiveDayAdapter.setList(mRouterRebootTimedEffectiveDayBeans)
        }
    }

    private fun getData(): MutableList<RouterRebootTimedEffectiveDayBean> {
        val days = mutableListOf<String>()
        val weeks = resources.getStringArray(R.array.short_week)
        for (w in weeks){
            days.add(w)
        }

        // Each day's effective-day value is its 1-based position in the week array
        return days.mapIndexed { index, s ->
            RouterRebootTimedEffectiveDayBean(
                s,
                (index + 1).toString(),
                false
            )
        }.toMutableList()

    }

    /**
     * Joins the effectiveDay of selected items in list order. For example, the first and fourth
     * selected gives "1,4", and nothing selected gives an empty string.
     */
    private fun setData() {
        val daysBuilder = StringBuilder()
        mRouterRebootEffectiveDayAdapter.data.forEach {
            if (it.isSelected) {
                daysBuilder.append(it.effectiveDay).append(",")
            }
        }
        val days = daysBuilder.toString().removeSuffix(",");

        mViewModel.effectiveDay.value = days
    }
}
