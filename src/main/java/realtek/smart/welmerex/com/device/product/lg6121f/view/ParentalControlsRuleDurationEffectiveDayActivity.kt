/*
 * Lets the user pick the weekdays on which a rule period applies. Day names come from a resource
 * array and are paired by index with the codes Mon to Sun. initData marks the days already in the
 * duration request shared through ParentalControlsViewModel, and taps toggle them. Leaving the
 * screen writes the selected codes back as a comma-joined string and finishes.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationEffectiveDayItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel

class ParentalControlsRuleDurationEffectiveDayActivity : BaseMifonActivity() {

    private val mAdapter by lazy {
        ParentalControlsRuleDurationEffectiveDayAdapter(mutableListOf())
    }
    private val mEffectiveDayBeans = mutableListOf<ParentalControlsRuleDurationEffectiveDayItemBean>()

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_parental_controls_rule_duration_effective_day_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_effective_day)
        recyclerView.layoutManager =
                LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        viewEvents()
    }

    override fun initData() {
        super.initData()
        // The days are built before observing, so the observer has the full set to mark.
        mEffectiveDayBeans.addAll(getData())
        ParentalControlsViewModel.viewDurationRequestLiveData.observe(this) {
            for (item in mEffectiveDayBeans) {
                // This is a substring test on the stored string: "Mon,Wed" selects Mon and Wed. A
                // null effectiveDay leaves every day unselected.
                item.isSelected = it
                        .duration
                        .effectiveDay
                        ?.contains(item.effectiveDay) == true
            }
            mAdapter.setList(mEffectiveDayBeans)
        }
    }

    override fun onTitleBarBackPressed() {
        onBackPressed()
    }

    /**
     * Both system back and title-bar back save the selection through setData rather than only
     * closing the screen.
     */
    override fun onBackPressed() {
        setData()
    }

    private fun viewEvents() {
        mAdapter
                .itemClicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({ (_, position) ->
                    val bean = mEffectiveDayBeans[position]
                    bean.apply {
                        isSelected = !isSelected
                    }
                    mAdapter.setList(mEffectiveDayBeans)
                }, {
                    // empty
                })
                .addTo(mCompositeDisposable)
    }

    private fun getData(): MutableList<ParentalControlsRuleDurationEffectiveDayItemBean> {
        val beans = mutableListOf<String>()
        for (name in resources.getStringArray(R.array.short_week)) {
            beans.add(name)
        }
        val effectiveDayBeans = mutableListOf<ParentalControlsRuleDurationEffectiveDayItemBean>()
        for ((index, value) in beans.withIndex()) {
            val day =
                    when (index) {
                        0 -> "Mon"
                        1 -> "Tue"
                        2 -> "Wed"
                        3 -> "Thu"
                        4 -> "Fri"
                        5 -> "Sat"
                        6 -> "Sun"
                        else -> ""
                    }
            effectiveDayBeans.add(ParentalControlsRuleDurationEffectiveDayItemBean(value, false, day))
        }
        return effectiveDayBeans
    }

    private fun setData() {
        val day = StringBuilder()
        for (item in mAdapter.data) {
            if (item.isSelected) {
                day.append(item.effectiveDay)
                day.append(",")
            }
        }
        // The shared request must already hold a value here. Its duration is changed in place and
        // reposted so that observers on other screens see the new days.
        val requestData = ParentalControlsViewModel.viewDurationRequestLiveData.value!!
        // Selecting Mon and Wed builds "Mon,Wed," and trimming the final comma stores "Mon,Wed".
        // Selecting nothing stores an empty string.
        requestData.duration.effectiveDay = day.toString().removeSuffix(",")
        ParentalControlsViewModel.viewDurationRequestLiveData.value = requestData
        finish()
    }
}
