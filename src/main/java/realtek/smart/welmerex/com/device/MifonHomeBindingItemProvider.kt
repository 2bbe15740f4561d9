/*
 * Supplies the item layout for home list entries whose management mode is BINDING.
 */
package realtek.smart.welmerex.com.device

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 正在绑定,绑定失败界面
 */
internal class MifonHomeBindingItemProvider : BaseItemProvider<IDeviceInfo>() {
    /**
     * Must match what the adapter's getItemType returns for BINDING items, the enum ordinal 2.
     */
    override val itemViewType = HomeDeviceManagementMode.BINDING.ordinal
    override val layoutId = R.layout.mifon_home_device_binding_recycler_item

    override fun convert(helper: BaseViewHolder, item: IDeviceInfo) {
        // The cast requires BINDING items to be MifonHomeBindingDeviceBean; any other type throws
        // ClassCastException.
        val mEntity = item as MifonHomeBindingDeviceBean

    }
}
