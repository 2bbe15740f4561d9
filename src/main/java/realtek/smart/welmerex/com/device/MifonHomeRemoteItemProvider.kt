/*
 * Binds one device row for the list view type that equals the REMOTE management mode's ordinal. It
 * casts each item to MifonHomeDeviceBean and builds a ProductCategory from the model and area
 * code. That category then drives the icon, name and alias lookups in ProductResourceManager. The
 * online flag picks both the status dot drawable and the status text, and the owning
 * MifonHomeAdapter adjusts the view size last.
 */
package realtek.smart.welmerex.com.device

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager

internal class MifonHomeRemoteItemProvider : BaseItemProvider<IDeviceInfo>() {

    override val itemViewType: Int
        get() = HomeDeviceManagementMode.REMOTE.ordinal
    override val layoutId: Int
        get() = R.layout.mifon_home_device_remote_recycler_item

    override fun convert(helper: BaseViewHolder, item: IDeviceInfo) {
        // The cast throws ClassCastException if an item of another IDeviceInfo type reaches this
        // view type.
        val bean = item as MifonHomeDeviceBean
        // The three resource lookups below share this one category object.
        val pCategory = (ProductCategory(
            bean.deviceModel,
            bean.areaCode
        ))
        helper.setText(R.id.mifon_home_tv_room_name, bean.roomName)
        helper.setImageResource(
            R.id.mifon_home_iv_device_icon,
            ProductResourceManager.getProductRealIcon(pCategory)
        )
        helper.setText(
            R.id.mifon_home_device_name,
            ProductResourceManager.getProductName(bean.deviceName, pCategory)
        )
        helper.setText(
            R.id.mifon_home_device_model,
            ProductResourceManager.getProductAliasName(pCategory)
        )
        helper.setBackgroundResource(
            R.id.mifon_home_device_state,
            if (bean.isOnline) R.drawable.shape_oval_28bb00 else R.drawable.shape_oval_alpha_30_ffffff
        )
        helper.setText(
            R.id.mifon_home_device_attr,
            if (bean.isOnline) strRes(R.string.product_device_state_online) else strRes(R.string.product_device_state_offline)
        )
        (getAdapter() as MifonHomeAdapter).handleViewSize(helper)
    }
}
