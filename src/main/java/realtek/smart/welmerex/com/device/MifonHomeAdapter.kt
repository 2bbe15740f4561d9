/*
 * Shows home devices in a grid of item views, each handled by one of the registered providers,
 * picked from the item's management mode. Before each bind, the adapter sets the item view's width
 * and height from the screen width, then passes binding on to the matching provider.
 */
package realtek.smart.welmerex.com.device

import android.widget.TextView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils

/**
 * 首页主界面的复用类
 */
internal class MifonHomeAdapter(data: MutableList<IDeviceInfo>)
    : BaseProviderMultiAdapter<IDeviceInfo>(data) {

    init {
        addItemProvider(MifonHomeRemoteItemProvider())
        addItemProvider(MifonHomeOfflineItemProvider())
        addItemProvider(MifonHomeBindingItemProvider())
    }

    /**
     * 根据设备管理模式去获取不同的子布局
     */
    override fun getItemType(data: List<IDeviceInfo>, position: Int): Int {
        // The enum ordinal is the view type and must equal a registered provider's itemViewType,
        // e.g. BINDING gives 2; reordering the enum changes these values.
        return data[position].deviceManagementMode.ordinal
    }

    override fun convert(holder: BaseViewHolder, item: IDeviceInfo) {
        // Sizing runs before super.convert so the provider already sees the final layout params.
        handleItemViewSize(holder)
        super.convert(holder, item)
    }

    /**
     * 处理item布局的宽高
     */
    private fun handleItemViewSize(holder: BaseViewHolder) {
        val screenWidth = WidgetSizeUtils.getScreenSize(ctx())[0]
        val layoutParams = holder.itemView.layoutParams
        // Three len_16 gaps leave two equal columns; e.g. a 1080px screen with len_16 at 48px
        // gives (1080-144)/2 = 468.
        val width =
                (screenWidth - WidgetSizeUtils.dimen2px(R.dimen.len_16) * 3) / 2
        layoutParams.width = width
        // Width/8 is truncated before multiplying, so 468 gives 58*11 = 638, close to an 8:11
        // ratio.
        val height = (layoutParams.width / 8f).toInt() * 11
        layoutParams.height = height
        holder.itemView.layoutParams = layoutParams
    }

    fun handleViewSize(holder: BaseViewHolder) {
        val width = holder.itemView.layoutParams.width
        val tvRoomName = holder.getView<TextView>(R.id.mifon_home_tv_room_name)
        // Integer division first, so 468 gives 156*2 = 312; relies on handleItemViewSize having
        // already set the width.
        tvRoomName.maxWidth = width / 3 * 2
    }
}
