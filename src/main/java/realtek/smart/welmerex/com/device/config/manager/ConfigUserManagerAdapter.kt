/*
 * Binds each ConfigUserManagerBean to one grid cell by writing its name and description into the
 * item layout's two text views. The constructor copies the given list into a new mutable list
 * owned by the adapter.
 */
package realtek.smart.welmerex.com.device.config.manager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.ConfigUserManagerBean

internal class ConfigUserManagerAdapter(beans: List<ConfigUserManagerBean>
): BaseQuickAdapter<ConfigUserManagerBean, BaseViewHolder>(
    R.layout.config_user_manager_recycler_item,
    beans.toMutableList()
) {

    override fun convert(holder: BaseViewHolder, item: ConfigUserManagerBean) {
        holder.setText(R.id.tv_device_category_member_name, item.name)
        holder.setText(R.id.tv_device_category_member_desc, item.desc)
    }
}
