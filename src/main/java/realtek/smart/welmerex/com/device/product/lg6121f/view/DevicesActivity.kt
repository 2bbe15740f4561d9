/*
 * Shows the router's devices as a collapsible list with an online, an offline and a blacklist
 * section, in that order, with a divider after the first two. initData subscribes to the view
 * model's topology stream. Each emission, observed on the main thread, rebuilds the adapter's node
 * list from the view model's three device lists. Before the rebuild it reads the expanded flag of
 * the existing section nodes, so a section the user opened or closed keeps that state. Tapping a
 * section toggles it, and tapping a device opens DeviceDetailActivity with that device's MAC.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceDividerNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceSectionNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceState
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.DevicesViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import java.io.Serializable

/**
 * Devices 列表界面
 */
internal class DevicesActivity : BaseMifonActivity() {

    private val mViewModel by viewModels<DevicesViewModel>()

    /**
     * Created lazily with an empty list. The click listener hands the clicked position to
     * onItemClick, which resolves it against the adapter's current data.
     */
    private val mDevicesAdapter by lazy {
        DevicesAdapter(mutableListOf()).also { adapter ->
            adapter.setOnItemClickListener { ada, view, pos ->
                onItemClick(ada, view, pos)
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.lg6121f_devices_activity

    override fun initWidgets() {
        super.initWidgets()
        // 设置列表
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_router_devices)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mDevicesAdapter
    }

    override fun initData() {
        super.initData()
        onTopologyChanged()
    }

    /**
     * Item 点击处理
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes the flat list the adapter shows, which holds sections, their
        // children when expanded, and dividers. A divider matches neither branch, so tapping one
        // does nothing.
        when(val node = adapter.data[position]) {
            is DeviceSectionNode -> {
                if (node.isExpanded) {
                    mDevicesAdapter.collapse(position)
                } else {
                    mDevicesAdapter.expand(position)
                }
            }
            is DeviceNode -> {
                val mac = node.deviceInfoPo.mac
                val intent = Intent(this, DeviceDetailActivity::class.java)
                // A null MAC is sent as an empty string. The Serializable cast makes this call the
                // putExtra(String, Serializable) overload instead of the String one.
                intent.putExtra("DeviceFormatMac", (mac ?: "") as Serializable)
                startActivity(intent)
            }
        }
    }

    private fun onTopologyChanged() {
        mViewModel.getTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The emitted value is not used. handleDevicesData reads the online, offline and
                // blacklist lists straight from mViewModel.
                handleDevicesData()
            }, {

            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 处理设备数据
     */
    private fun handleDevicesData() {
        val data = mDevicesAdapter.data

        // These defaults apply on the first load, when data is empty: Online starts expanded, and
        // Offline and Blacklist start collapsed.
        var onlineExpanded = true
        var blacklistExpanded = false
        var offlineExpanded = false

        if (data.isNotEmpty()) {
            // Only section nodes carry a flag worth keeping, so device and divider entries are
            // skipped. For example, if the user collapsed Online and expanded Offline, the rebuilt
            // list gets onlineExpanded = false and offlineExpanded = true.
            data.forEach {
                val section = it as? DeviceSectionNode ?: return@forEach
                when(section.state) {
                    DeviceState.ONLINE -> onlineExpanded = section.isExpanded
                    DeviceState.BLACKLIST -> blacklistExpanded = section.isExpanded
                    DeviceState.OFFLINE -> offlineExpanded = section.isExpanded
                    else -> {
                        // Nothing to Do
                    }
                }
            }
            // data is the adapter's own list, so it is cleared in place and refilled below, then
            // handed back through setList.
            data.clear()
        }

        // Online
        DeviceSectionNode(strRes(this, R.string.product_router_devices_online_section, mViewModel.getOnlineDevices().size.toString()), DeviceState.ONLINE, handleData(mViewModel.getOnlineDevices(), DeviceState.ONLINE)).also {
            it.isExpanded = onlineExpanded
        }.also {
            data.add(it)
        }.also {
            data.add(DeviceDividerNode())
        }

        // Offline
        DeviceSectionNode(strRes(this, R.string.product_router_devices_offline_section, mViewModel.getOfflineDevices().size.toString()), DeviceState.OFFLINE, handleData(mViewModel.getOfflineDevices(), DeviceState.OFFLINE)).also {
            it.isExpanded = offlineExpanded
        }.also {
            data.add(it)
        }.also {
            data.add(DeviceDividerNode())
        }

        // Blacklist
        DeviceSectionNode(strRes(this, R.string.product_router_devices_blacklist_section, mViewModel.getBlacklistDevices().size.toString()), DeviceState.BLACKLIST, handleData(mViewModel.getBlacklistDevices(), DeviceState.BLACKLIST)).also {
            it.isExpanded = blacklistExpanded
        }. also {
            data.add(it)
        }

        // After this call the adapter shows the new sections, with each one expanded or collapsed
        // as set above.
        mDevicesAdapter.setList(data)
    }

    /**
     * Each device is tagged with its section's state, and DevicesNodeProvider uses that tag to
     * choose how the row is laid out. An empty list gives an empty child list.
     */
    private fun handleData(list: List<Lg6121fTopology.Device>, state: DeviceState): MutableList<BaseNode> {
        val nodes = mutableListOf<BaseNode>()
        list.forEach { device ->
            DeviceNode(device, state).also {
                nodes.add(it)
            }
        }
        return nodes
    }

}
