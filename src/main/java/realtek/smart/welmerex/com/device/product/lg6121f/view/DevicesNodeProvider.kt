/*
 * Binds one device row. It converts the stored topology record with toDevice and sets the name and
 * type icon. When the MAC belongs to this phone, the name gets a "yourself" prefix. It then
 * chooses a layout by the node's section state. Each of the three state branches sets the
 * visibility of all six optional views (access type, join-up time, speed icon, speed text,
 * speed-limit tag and blacklist tag), so a recycled row never keeps the layout of a different
 * state.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceState
import realtek.smart.welmerex.com.device.product.lg6121f.repository.toDevice
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology

internal class DevicesNodeProvider : BaseNodeProvider() {

    /**
     * This must match the 1 that DevicesAdapter.getItemType returns for DeviceNode.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.lg6121f_devices_device_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The adapter sends only DeviceNode items here, since type 1 is mapped to that class. Any
        // other item would fail this cast.
        val node = item as DeviceNode
        val device = node.deviceInfoPo.toDevice()

        // Name
        val label = if (DeviceHelper.isPhoneItself(device.mac)) {
            // The label is joined to the device name with no separator.
            strRes(R.string.product_router_devices_yourself)
        } else {
            ""
        }

        helper.setText(R.id.tv_device_name, label + DeviceHelper.getDeviceName(device))
        helper.setImageResource(R.id.iv_device_type, DeviceHelper.getDeviceTypeIcon(device))
        // Any other state leaves the views as the recycled row last had them.
        when(node.state) {
            DeviceState.ONLINE -> {
                setOnlineDevice(helper, node.deviceInfoPo, device)
            }
            DeviceState.OFFLINE -> {
                setOfflineDevice(helper, device)
            }
            DeviceState.BLACKLIST -> {
                setBlacklistDevice(helper, node.deviceInfoPo, device)
            }
            else -> {
                // Nothing to Do
            }
        }
    }

    /**
     * 设置在线设备
     */
    private fun setOnlineDevice(helper: BaseViewHolder, po: Lg6121fTopology.Device, device: TopologyResponse.Device) {
        // Device Access Type
        helper.setGone(R.id.tv_device_access_type, false)
        // The access type is read from the raw record po, while the time and speed below come from
        // the converted device.
        helper.setText(R.id.tv_device_access_type, DeviceHelper.getDeviceAccessType(po.accessType))

        // Online time
        helper.setGone(R.id.tv_device_join_up_time, false)
        // The join-up time is split into a date and a time, which fill the two placeholders of the
        // access-time string.
        val (date, time) = DeviceHelper.getDeviceJoinUpTime(device.accessTime)
        val onlineTime = strRes(R.string.product_router_devices_access_time, arrayOf(date, time))
        helper.setText(R.id.tv_device_join_up_time, onlineTime)

        // Down Speed
        helper.setGone(R.id.iv_device_down_speed, false)
        helper.setGone(R.id.tv_device_down_speed, false)

        // A device in the online section can still be blacklisted through accessEnable. It then
        // shows the blacklist tag, hides the speed-limit tag, and gets a speed computed with no
        // speed value and no limit.
        if (DeviceHelper.isBlackList(device.accessEnable)) {
            // Blacklist
            helper.setGone(R.id.tv_device_black_list, false)
            helper.setGone(R.id.tv_device_speed_limit, true)
            val (value, unit) = DeviceHelper.getDeviceSpeed(null, false, null)
            helper.setText(R.id.tv_device_down_speed, value + unit)
        } else {
            // Normal Device
            helper.setGone(R.id.tv_device_black_list, true)
            // The speed-limit tag and the speed format both depend on isSpeedLimit, so the tag
            // shows only when the speed is formatted against downLimit.
            helper.setGone(R.id.tv_device_speed_limit, !device.isSpeedLimit())
            val (value, unit) = DeviceHelper.getDeviceSpeed(device.downSpeed, device.isSpeedLimit(), device.downLimit)
            helper.setText(R.id.tv_device_down_speed, value + unit)
        }
    }

    /**
     * The join-up view is reused for the offline text, and both speed views are hidden. The
     * blacklist tag is still shown when accessEnable marks the device as blacklisted.
     */
    private fun setOfflineDevice(helper: BaseViewHolder, device: TopologyResponse.Device) {
        helper.setGone(R.id.tv_device_access_type, true)
        helper.setGone(R.id.tv_device_join_up_time, false)
        helper.setText(R.id.tv_device_join_up_time, strRes(R.string.product_device_state_have_been_offline))
        // Down Speed
        helper.setGone(R.id.tv_device_speed_limit, true)
        helper.setGone(R.id.tv_device_black_list, !DeviceHelper.isBlackList(device.accessEnable))
        helper.setGone(R.id.iv_device_down_speed, true)
        helper.setGone(R.id.tv_device_down_speed, true)
    }

    /**
     * Inside the blacklist section, both tags are always hidden. The row differs only by netState:
     * when online it shows access type, join-up time and a speed with no value, and when offline
     * it shows the offline text with both speed views hidden.
     */
    private fun setBlacklistDevice(helper: BaseViewHolder, po: Lg6121fTopology.Device, device: TopologyResponse.Device) {
        if (DeviceHelper.isOnline(device.netState)) {
            // Device Access Type
            helper.setGone(R.id.tv_device_access_type, false)
            helper.setText(R.id.tv_device_access_type, DeviceHelper.getDeviceAccessType(po.accessType))

            // Online time
            helper.setGone(R.id.tv_device_join_up_time, false)
            val (date, time) = DeviceHelper.getDeviceJoinUpTime(device.accessTime)
            val onlineTime = strRes(R.string.product_router_devices_access_time, arrayOf(date, time))
            helper.setText(R.id.tv_device_join_up_time, onlineTime)

            // Speed Limit
            helper.setGone(R.id.tv_device_speed_limit, true)
            helper.setGone(R.id.tv_device_black_list, true)
            helper.setGone(R.id.iv_device_down_speed, false)
            helper.setGone(R.id.tv_device_down_speed, false)
            val (value, unit) = DeviceHelper.getDeviceSpeed(null, false, null)
            helper.setText(R.id.tv_device_down_speed, value + unit)
        } else {
            // 下线
            helper.setGone(R.id.tv_device_access_type, true)
            helper.setGone(R.id.tv_device_join_up_time, false)
            helper.setText(R.id.tv_device_join_up_time, strRes(R.string.product_device_state_have_been_offline))

            // Speed Limit
            helper.setGone(R.id.tv_device_speed_limit, true)
            helper.setGone(R.id.tv_device_black_list, true)
            helper.setGone(R.id.iv_device_down_speed, true)
            helper.setGone(R.id.tv_device_down_speed, true)
        }
    }
}
