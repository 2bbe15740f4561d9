/*
 * Fills in one device row of a node-based recycler list, registered as view type 1. convert casts
 * the item to DeviceNode, converts its stored topology entity to a response device, and sets the
 * name and type icon. It then hands off to one of three branch methods, chosen by the node's
 * state. Each branch sets the visibility of the same six optional views, because rows are recycled
 * and any view left untouched would keep the state of the row shown there before. setGone(id,
 * true) hides a view and false shows it.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.getDeviceJoinUpTime
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.getDeviceSpeed
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.getDeviceTypeIcon
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.isBlackList
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.isOnline
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.isPhoneItself
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper.safeDeviceName
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceState
import realtek.smart.welmerex.com.device.product.xr2142t.repository.toDeviceInfo
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

internal class DevicesNodeProvider : BaseNodeProvider() {

    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.x1_devices_device_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws ClassCastException if a node of any other type is bound to this view
        // type.
        val node = item as DeviceNode
        val device = node.deviceEntity.toDeviceInfo()

        // The marker is prepended only when the device's MAC matches the phone itself; otherwise
        // the prefix is empty and only the name shows.
        val tvName = if (isPhoneItself(device.mac)) ("(自己)") else ""

        helper.setText(R.id.tv_device_name, tvName + safeDeviceName(device))
        helper.setImageResource(
            R.id.iv_device_type,
            getDeviceTypeIcon(device)
        )

        when (node.state) {
            DeviceState.ONLINE -> {
                setOnlineDevice(helper, node.deviceEntity, device)
            }

            DeviceState.OFFLINE -> {
                setOfflineDevice(helper, device)
            }

            DeviceState.BLACKLIST -> {
                setBlacklistDevice(helper, node.deviceEntity, device)
            }
        }
    }

    private fun setOnlineDevice(
        helper: BaseViewHolder,
        po: Xr2142tTopology.Device,
        device: TopologyResponse.Device
    ) {
        helper.setGone(R.id.tv_device_access_type, false)
        helper.setText(R.id.tv_device_access_type, getDeviceAccessType(po))
        helper.setGone(R.id.tv_device_join_up_time, false)
        helper.setText(
            R.id.tv_device_join_up_time,
            getDeviceJoinUpTime(device.accessTime).let { "${it.first}${it.second}前" })
        helper.setGone(R.id.iv_device_down_speed, false)
        helper.setGone(R.id.tv_device_down_speed, false)

        // A device that is online but marked blacklisted shows the blacklist label and hides the
        // speed-limit label. Its speed string is built from no speed, a false limit flag and no
        // limit, so its measured down speed is not shown.
        if (isBlackList(device.accessEnable)) {
            helper.setGone(R.id.tv_device_black_list, false)
            helper.setGone(R.id.tv_device_speed_limit, true)
            helper.setText(
                R.id.tv_device_down_speed,
                getDeviceSpeed(null, false, null).let { "${it.first}${it.second}" })
        } else {
            helper.setGone(R.id.tv_device_black_list, true)
            // The speed-limit label shows only when the device reports a limit, and that same flag
            // goes to getDeviceSpeed along with downLimit and the measured down speed.
            helper.setGone(R.id.tv_device_speed_limit, !device.isSpeedLimit())
            helper.setText(
                R.id.tv_device_down_speed,
                getDeviceSpeed(device.downSpeed, device.isSpeedLimit(), device.downLimit).let { "${it.first}${it.second}" })
        }
    }

    private fun setOfflineDevice(
        helper: BaseViewHolder,
        device: TopologyResponse.Device
    ) {
        helper.setGone(R.id.tv_device_access_type, true)
        helper.setGone(R.id.tv_device_join_up_time, false)
        helper.setText(
            R.id.tv_device_join_up_time,
            getDeviceJoinUpTime(device.accessTime).let { "${it.first}${it.second}前" })
        helper.setGone(R.id.tv_device_speed_limit, true)
        // For an offline device, the blacklist label still shows when its access flag marks it
        // blacklisted.
        helper.setGone(R.id.tv_device_black_list, !isBlackList(device.accessEnable))
        helper.setGone(R.id.iv_device_down_speed, true)
        helper.setGone(R.id.tv_device_down_speed, true)
    }

    private fun setBlacklistDevice(
        helper: BaseViewHolder,
        po: Xr2142tTopology.Device,
        device: TopologyResponse.Device
    ) {
        // The BLACKLIST state covers both online and offline devices, and netState picks the
        // layout; in both layouts the blacklist and speed-limit labels stay hidden.
        if (isOnline(device.netState)) {
            helper.setGone(R.id.tv_device_access_type, false)
            helper.setText(R.id.tv_device_access_type, getDeviceAccessType(po))
            helper.setGone(R.id.tv_device_join_up_time, false)
            helper.setText(
                R.id.tv_device_join_up_time,
                getDeviceJoinUpTime(device.accessTime).let { "${it.first}${it.second}前" })
            helper.setGone(R.id.tv_device_speed_limit, true)
            helper.setGone(R.id.tv_device_black_list, true)
            helper.setGone(R.id.iv_device_down_speed, false)
            helper.setGone(R.id.tv_device_down_speed, false)
            helper.setText(
                R.id.tv_device_down_speed,
                getDeviceSpeed(null, false, null).let { "${it.first}${it.second}" })
        } else {
            helper.setGone(R.id.tv_device_access_type, true)
            helper.setGone(R.id.tv_device_join_up_time, false)
            helper.setText(
                R.id.tv_device_join_up_time,
                getDeviceJoinUpTime(device.accessTime).let { "${it.first}${it.second}前" })
            helper.setGone(R.id.tv_device_speed_limit, true)
            helper.setGone(R.id.tv_device_black_list, true)
            helper.setGone(R.id.iv_device_down_speed, true)
            helper.setGone(R.id.tv_device_down_speed, true)
        }
    }

    /**
     * The prefix is added only for a positive parentRouterNumber. For 2 the result is "子路由2 "
     * followed by the access-type text; for 0 it is the access-type text alone.
     */
    private fun getDeviceAccessType(po: Xr2142tTopology.Device): String {
        return (if (po.parentRouterNumber > 0) "子路由" + po.parentRouterNumber + " " else "") + DeviceHelper.getDeviceAccessType(
            po.accessType
        )
    }
}
