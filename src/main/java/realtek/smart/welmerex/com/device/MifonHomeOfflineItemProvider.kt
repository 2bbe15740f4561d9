/*
 * Gives a multi-type adapter the row layout for offline devices, registered under the OFFLINE
 * ordinal of HomeDeviceManagementMode.
 */
package realtek.smart.welmerex.com.device

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class MifonHomeOfflineItemProvider : BaseItemProvider<IDeviceInfo>() {
    /**
     * The adapter routes an item to this provider when the item's view type equals this ordinal.
     */
    override val itemViewType: Int = HomeDeviceManagementMode.OFFLINE.ordinal

    override val layoutId: Int = R.layout.mifon_home_device_offline_recycler_item

    override fun convert(helper: BaseViewHolder, item: IDeviceInfo) {
        val bean = item as MifonHomeDeviceBean
    }
}
