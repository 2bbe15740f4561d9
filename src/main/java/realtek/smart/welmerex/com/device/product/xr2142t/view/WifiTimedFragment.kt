/*
 * Shows the router's Wi-Fi timed-off periods from an activity-scoped WifiTimedViewModel, swapping
 * between an empty view and a list container. initWidgets binds the views, builds the RecyclerView
 * and its adapter, then wires the click handlers. initData observes wifiTimedList, turns each
 * emitted list into a section header plus one row per period, and then asks the view model to load
 * the list. The add buttons and row controls only write to the view model or call it, so the
 * fragment itself holds no period data beyond the adapter's rows.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedSectionBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.WifiTimedViewModel

class WifiTimedFragment : BaseMifonFragment() {

    private lateinit var mWifiTimedAdapter: WifiTimedAdapter
    private lateinit var mAddWifiTimedView1: Button
    private lateinit var mAddWifiTimedView2: Button
    private lateinit var mEmptyView: ViewGroup
    private lateinit var mContainerView: ViewGroup

    /**
     * Scoped to the host activity, so values written here, such as switchPage and wifiTimed, are
     * shared with anything else using the same activity's view model.
     */
    private val mViewModel by activityViewModels<WifiTimedViewModel>()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_wifi_timed_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mContainerView = root.findViewById(R.id.ll_wifi_timed_container)
        mAddWifiTimedView1 = root.findViewById(R.id.btn_add_wifi_timed_1)
        mEmptyView = root.findViewById(R.id.ll_wifi_timed_empty)
        mAddWifiTimedView2 = root.findViewById(R.id.btn_add_wifi_timed_2)
        // Must come before viewEvents, which registers a child-click listener on the adapter
        // created here.
        initRecyclerView(root, this)
        viewEvents()
    }

    private fun initRecyclerView(
        view: View, fragment: WifiTimedFragment
    ) {
        view.findViewById<RecyclerView>(R.id.recycler_view_wifi_timed).apply {
            layoutManager = LinearLayoutManager(fragment.requireContext())
            fragment.mWifiTimedAdapter = WifiTimedAdapter(ArrayList())
            adapter = fragment.mWifiTimedAdapter
            // With splitting off, a multi-touch gesture stays with the first touched row, so two
            // rows cannot be tapped or swiped at once.
            isMotionEventSplittingEnabled = false
        }
    }

    override fun initData() {
        super.initData()
        // Each emission rebuilds the whole adapter list: for 2 periods, the rows are the header
        // "2/3" at position 0 and the two periods at positions 1 and 2, and add stays enabled.
        mViewModel.wifiTimedList.observe(this) {
            if (it.size > 0) {
                showEmptyView(this, false)
                val list = ArrayList<MultiItemEntity>()
                val str = "${it.size}/3"
                list.add(
                    WifiTimedSectionBean(
                        strRes(R.string.product_router_wifi_timed_off_period_count_desc, str)
                    )
                )
                for (bean in it) {
                    list.add(WifiTimedBean(bean))
                }
                mWifiTimedAdapter.setList(list)
                // adding is only possible while fewer than 3 periods exist
                mAddWifiTimedView1.isEnabled = it.size < 3
            } else {
                showEmptyView(this, true)
            }
        }
        // The load runs under mCompositeDisposable, so it shares the fragment's subscription
        // lifetime.
        mViewModel.getWifiTimedList(mCompositeDisposable)
    }

    private fun showEmptyView(fragment: WifiTimedFragment, show: Boolean) {
        if (show) {
            fragment.setTitle("")
            fragment.mEmptyView.visibility = View.VISIBLE
            fragment.mContainerView.visibility = View.GONE
        } else {
            fragment.setTitle(
                fragment.strRes(R.string.product_router_wifi_timed_off_title)
            )
            fragment.mEmptyView.visibility = View.GONE
            fragment.mContainerView.visibility = View.VISIBLE
        }
    }

    private fun viewEvents() {
        // throttleFirst keeps the first tap and drops repeats within the next 500 ms, so a double
        // tap opens the Period page once; errors are ignored by the empty handler.
        mAddWifiTimedView1.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // wifiTimed is set before switchPage, so code reacting to the page switch can already
            // read the bean.
            mViewModel.wifiTimed.value = mViewModel.getWifiTimedViewBean()
            mViewModel.switchPage.value = WifiTimedViewPageType.Period
        }, {}).addTo(mCompositeDisposable)

        mAddWifiTimedView2.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            mViewModel.wifiTimed.value = mViewModel.getWifiTimedViewBean()
            mViewModel.switchPage.value = WifiTimedViewPageType.Period
        }, {}).addTo(mCompositeDisposable)

        mWifiTimedAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.switch_view_item_switch -> {
                    // Position indexes adapter.data, header included; the cast relies on these
                    // child views existing only in period rows.
                    val bean = mWifiTimedAdapter.data[position] as WifiTimedBean
                    mViewModel.switchWifiTimed(mCompositeDisposable, bean.timed)
                }
                R.id.fl_recycler_item_swipe_menu_delete -> {
                    val bean = mWifiTimedAdapter.data[position] as WifiTimedBean
                    mViewModel.deleteWifiTimed(mCompositeDisposable, bean.timed)
                }
            }
        }
    }
}
