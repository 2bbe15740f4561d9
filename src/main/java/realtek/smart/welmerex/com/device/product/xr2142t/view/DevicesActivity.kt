/*
 * Shows the router's devices as a grouped, collapsible list and opens a detail screen for a tapped
 * device. initData starts a topology query through the view model, and when it succeeds on the
 * main thread, handleDevicesData rebuilds the adapter's rows into online, offline and blacklist
 * sections while keeping each section's previous expanded state. The adapter is created lazily on
 * first access, which happens in initWidgets, and that same access subscribes to its item clicks.
 * Both the click and query subscriptions are added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceDividerNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceFooterNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceSectionNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceState
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceState.BLACKLIST
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceState.OFFLINE
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceState.ONLINE
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.DevicesViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import java.util.concurrent.TimeUnit

class DevicesActivity : BaseMifonActivity() {
    private val mViewModel: DevicesViewModel by viewModels()

    // RecyclerView Adapter
    internal val mDevicesAdapter: DevicesAdapter by lazy {
        // The list starts empty, so no rows exist until handleDevicesData fills it after the first
        // successful query.
        val data = mutableListOf<BaseNode>()
        // Only the first click in each 500 ms window is handled, so a fast double tap does not
        // toggle a section twice or open two detail screens. Errors from the click stream are
        // ignored by the empty handler.
        val adapter = DevicesAdapter(data)
        // recycler_view_router_devices item点击事件
        adapter.itemClicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe({ (_, position) ->
                    when (val node = adapter.data[position]) {
                        is DeviceSectionNode -> {
                            if (node.isExpanded) {
                                mDevicesAdapter.collapse(position)
                            } else {
                                mDevicesAdapter.expand(position)
                            }
                        }
                        is DeviceNode -> {
                            val mac = node.deviceEntity.mac
                            val intent = Intent(this, DeviceDetailActivity::class.java)
                            // A null mac is sent as an empty string, so the DeviceFormatMac extra
                            // is always present.
                            intent.putExtra("DeviceFormatMac", mac ?: "")
                            startActivity(intent)
                        }
                    } // end of when()
                }) { }
                .addTo(mCompositeDisposable)
        return@lazy adapter
    }

    override fun getContentLayoutId(): Int {
        return R.layout.x1_devices_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_router_devices)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // This first access to mDevicesAdapter creates the adapter and starts its click
        // subscription.
        recyclerView.adapter = mDevicesAdapter
    }

    override fun initData() {
        super.initData()
        onTopologyChanged()
    }

    private fun onTopologyChanged() {
        // Only a successful query rebuilds the list. An error reaches the empty handler and leaves
        // the current rows unchanged.
        mViewModel.queryTopology()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            handleDevicesData()
                        }
                ) {

                }.addTo(mCompositeDisposable)
    }

    /**
     * 保存每个section的展开状态，默认在线设备展开，其他设备折叠状态
     */
    private fun handleDevicesData() {
        // This is the adapter's own list, so its section nodes still hold the expanded flags left
        // by the user before the refresh.
        val data = mDevicesAdapter.data
        // These defaults apply on first load, when the list is empty: online is open, while
        // offline and blacklist are closed.
        var onlineDeviceExpanded = true
        var blacklistDeviceExpanded = false
        var offlineDeviceExpanded = false
        if (data.isNotEmpty()) {
            @Suppress("KotlinConstantConditions")
            data.forEach {
                // Only section nodes carry a state to remember. Device, divider and footer rows in
                // the flat list are skipped.
                if (it is DeviceSectionNode) {
                    when (it.state) {
                        ONLINE -> onlineDeviceExpanded = it.isExpanded
                        BLACKLIST -> blacklistDeviceExpanded = it.isExpanded
                        OFFLINE -> offlineDeviceExpanded = it.isExpanded
                        else -> {
                        }
                    }
                }
            }
            data.clear()
        }
        // Rows are always added in this order: online, divider, offline, divider, blacklist,
        // footer. Each title embeds the size of its list, so two offline devices put 2 in the
        // offline title.
        data.add(
                DeviceSectionNode("在线设备（${mViewModel.getOnlineDevices().size}）", ONLINE,
                        this.handleData(mViewModel.getOnlineDevices(), ONLINE)).apply { isExpanded = onlineDeviceExpanded })
        data.add(DeviceDividerNode())
        data.add(
                DeviceSectionNode("离线设备（${mViewModel.getOfflineDevices().size}）", OFFLINE,
                        this.handleData(mViewModel.getOfflineDevices(), OFFLINE)).apply { isExpanded = offlineDeviceExpanded })
        data.add(DeviceDividerNode())
        data.add(
                DeviceSectionNode("黑名单（${mViewModel.getBlacklistDevices().size}）", BLACKLIST,
                        this.handleData(mViewModel.getBlacklistDevices(), BLACKLIST)).apply { isExpanded = blacklistDeviceExpanded })
        data.add(DeviceFooterNode())
        mDevicesAdapter.setList(data)
    }

    /**
     * 列表数据处理，设备信息构造器
     */
    private fun handleData(list: List<Xr2142tTopology.Device>, state: DeviceState): MutableList<BaseNode> {
        // Each device is tagged with its section's state. An empty input yields an empty child
        // list, so the section still appears with a count of 0.
        val res = mutableListOf<BaseNode>()
        list.forEach {
            res.add(DeviceNode(it, state))
        }
        return res
    }

}
