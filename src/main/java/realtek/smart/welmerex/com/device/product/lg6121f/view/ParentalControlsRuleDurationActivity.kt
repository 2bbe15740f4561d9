/*
 * Edits the list of time periods for a parental-control rule, exchanging data with other screens
 * through LiveData held on ParentalControlsViewModel. Initial data arrives on
 * ruleDurationRequestLiveData and fills the switch and the adapter. Adding or tapping a period
 * publishes a request bean on viewDurationRequestLiveData and then opens
 * ParentalControlsRuleDurationPeriodActivity. That screen's answer comes back on
 * viewDurationResponseLiveData and is appended (CREATE) or merged by traceId (UPDATE). On finish,
 * the switch state and every listed duration are published on ruleDurationResponseLiveData.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemChildClicks
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationPeriodMode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationPeriodViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import realtek.smart.welmerex.com.widget.widget.SwitchView

class ParentalControlsRuleDurationActivity : BaseMifonActivity() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mContainerView: ViewGroup
    private lateinit var mDurationEmptyView: ImageView

    private lateinit var mAddDurationButton: Button
    private lateinit var mDurationSwitchView: SwitchView
    private lateinit var mDurationSectionView: TextView

    /**
     * Setter keeps the list and the empty image mutually exclusive: true shows the list and hides
     * the image, false does the reverse.
     */
    private var mShowDetailList: Boolean = false
        set(value) {
            field = value
            if (value) {
                mRecyclerView.visibility = View.VISIBLE
                mDurationEmptyView.visibility = View.GONE
            } else {
                mRecyclerView.visibility = View.GONE
                mDurationEmptyView.visibility = View.VISIBLE
            }
        }

    /**
     * Setter shows or hides the whole duration container, so turning the switch off hides both the
     * list and the empty image.
     */
    private var mShowDurationContent: Boolean = false
        set(value) {
            field = value
            if (value) {
                mContainerView.visibility = View.VISIBLE
            } else {
                mContainerView.visibility = View.GONE
            }
        }

    /**
     * Built on first access, which happens in initWidgets. throttleFirst drops further taps within
     * 500 ms of one that passed, and the subscriptions are added to mCompositeDisposable so they
     * share its disposal.
     */
    private val mAdapter: ParentalControlsRuleDurationAdapter by lazy {
        ParentalControlsRuleDurationAdapter(mutableListOf()).apply {
            itemClicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                onItemViewEvents(it.second)
            }, {}).addTo(mCompositeDisposable)

            itemChildClicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                onItemChildViewEvents(it.first, it.second)
            }, {}).addTo(mCompositeDisposable)
        }
    }

    private val mViewModel: ParentalControlsViewModel by lazy {
        ParentalControlsViewModel()
    }

    override fun getContentLayoutId() =
        R.layout.lg6121f_parental_controls_rule_duration_activity

    override fun initWidgets() {
        super.initWidgets()

        mRecyclerView = findViewById(R.id.recycler_view_duration)
        mContainerView = findViewById(R.id.ll_duration_container)
        mDurationEmptyView = findViewById(R.id.iv_duration_empty)

        mAddDurationButton = findViewById(R.id.btn_add_duration)
        mDurationSwitchView = findViewById(R.id.switch_view_duration)
        mDurationSectionView = findViewById(R.id.tv_duration_section)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        viewEvents()
    }

    override fun initData() {
        super.initData()

        // Observing with this activity as owner delivers the latest stored value once the activity
        // is started, so data set before this screen opened is still received.
        ParentalControlsViewModel.ruleDurationRequestLiveData.observe(this) {
            fillData(it)
        }

        ParentalControlsViewModel.viewDurationResponseLiveData.observe(this) {
            // CREATE appends a new item wrapping the returned duration to the adapter's own list,
            // then resets the adapter with it.
            if (it.mode == ParentalControlsRuleDurationPeriodMode.CREATE) {
                val data: MutableList<ParentalControlsRuleDurationItemBean> = mAdapter.data
                data.add(ParentalControlsRuleDurationItemBean(it.duration))
                mAdapter.setList(data)
            }

            // UPDATE copies start, end and effective days into the item whose traceId matches. If
            // no item matches, nothing changes.
            if (it.mode == ParentalControlsRuleDurationPeriodMode.UPDATE) {
                mAdapter.data.forEach { itemBean ->
                    if (itemBean.duration.traceId == it.duration.traceId) {
                        itemBean.duration.startTime = it.duration.startTime
                        itemBean.duration.endTime = it.duration.endTime
                        itemBean.duration.effectiveDay = it.duration.effectiveDay
                    }
                }
                mAdapter.setList(mAdapter.data)
            }

            // Recomputes the counter, the empty state and the add button after either mode.
            setDetailListValue(mAdapter.data)
        }
    }

    override fun finish() {
        super.finish()

        // The result takes the switch's checked state. The durations are kept even when the switch
        // is off.
        val viewBean = ParentalControlsRuleDurationViewBean(mDurationSwitchView.isChecked)
        mAdapter.data.forEach {
            viewBean.durations.add(it.duration)
        }
        ParentalControlsViewModel.ruleDurationResponseLiveData.value = viewBean
    }

    private fun viewEvents() {
        mDurationSwitchView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The switch is toggled here by hand: "!= true" flips the current state, and the
                // container visibility then follows the new value.
                mDurationSwitchView.isChecked = mDurationSwitchView.isChecked != true
                mShowDurationContent = mDurationSwitchView.isChecked
            }, {}).addTo(mCompositeDisposable)

        mAddDurationButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The request bean is set before startActivity so the period screen can read it
                // when it starts.
                ParentalControlsViewModel.viewDurationRequestLiveData.value =
                    mViewModel.getDurationViewBean()

                startActivity(
                    Intent(
                        this,
                        ParentalControlsRuleDurationPeriodActivity::class.java
                    )
                )
            }, {}).addTo(mCompositeDisposable)
    }

    private fun fillData(viewBean: ParentalControlsRuleDurationViewBean) {

        // Switch and container visibility are always set together from enable.
        if (viewBean.enable) {
            mShowDurationContent = true
            mDurationSwitchView.isChecked = true
        } else {
            mShowDurationContent = false
            mDurationSwitchView.isChecked = false
        }

        // Counter and empty state are computed from the incoming durations, before the adapter
        // receives its wrapped copies.
        setDetailListValue(viewBean.durations)

        val list = mutableListOf<ParentalControlsRuleDurationItemBean>()

        viewBean.durations.forEach {
            list.add(ParentalControlsRuleDurationItemBean(it))
        }

        mAdapter.setList(list)
    }

    // A rule holds at most 8 durations; adding is disabled once the limit is reached
    private fun setDetailListValue(list: List<*>) {
        // The count is shown against the fixed limit; for example, three durations give "3/8".
        mDurationSectionView.text = strRes(
            this,
            R.string.product_router_parent_control_rule_duration_placeholder,
            list.size.toString() + "/8"
        )

        // An empty list shows the empty image instead of the list.
        mShowDetailList = list.isNotEmpty()

        // With 7 items the button stays enabled; at 8 it is disabled until a deletion brings the
        // count back below 8.
        mAddDurationButton.isEnabled =
            list.size < 8
    }

    /**
     * position comes from the adapter's click stream. A copy of the duration is sent, so the
     * listed item changes only when the UPDATE response is merged by traceId.
     */
    fun onItemViewEvents(position: Int) {
        val itemBean = mAdapter.data[position]

        ParentalControlsViewModel.viewDurationRequestLiveData.value =
            ParentalControlsRuleDurationPeriodViewBean(
                ParentalControlsRuleDurationPeriodMode.UPDATE,
                itemBean.duration.copy()
            )

        startActivity(Intent(this, ParentalControlsRuleDurationPeriodActivity::class.java))
    }

    fun onItemChildViewEvents(it: View, position: Int) {
        // Only the delete view of the swipe menu is handled; other child clicks are ignored.
        if (it.id == R.id.fl_recycler_item_swipe_menu_delete) {
            mAdapter.data.removeAt(position)
            // notifyItemRemoved animates just this row instead of rebinding the whole list.
            mAdapter.notifyItemRemoved(position)

            // Refreshing after a removal updates the counter and can re-enable the add button.
            setDetailListValue(mAdapter.data)
        }
    }
}
