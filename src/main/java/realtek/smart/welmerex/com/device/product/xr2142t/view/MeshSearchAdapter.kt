/*
 * Binds each MeshTopologyBean into a card that shows a name, the router number and a product icon.
 * Each card is sized from the total item count, so the one- or two-row horizontal grid set by
 * MeshSearchActivity spans the screen width. The screen width and a 140 dp height are read once,
 * when the adapter is built.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.MeshTopologyBean
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.MeshViewModel
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class MeshSearchAdapter(
    beans: MutableList<MeshTopologyBean>
) : BaseQuickAdapter<MeshTopologyBean, BaseViewHolder>(R.layout.x1_mesh_search_recycler_item, beans) {

    private val mItemMinHeight = WidgetSizeUtils.dp2px(140f)
    /**
     * Width of the current activity's screen, read once at construction.
     */
    private val mScreenWidth = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0]

    override fun convert(holder: BaseViewHolder, item: MeshTopologyBean) {
        setContentViewSize(holder)
        holder.setText(R.id.tv_child_router_name, getRouterName(item))
        holder.setText(R.id.tv_x1_mesh_topology_router_flag, item.routerNumber)
        holder.setImageResource(
            R.id.iv_x1_mesh_topology_router_icon,
            MeshViewModel.getMeshTopologyIcon(item.productType)
        )
    }

    private fun setContentViewSize(helper: BaseViewHolder) {
        val params =
            helper.getView<LinearLayout>(R.id.ll_content).layoutParams as ViewGroup.MarginLayoutParams
        // With a screen width of 1080 px, one item is 1080 wide, two or four items are 540 each,
        // and five or more are 1080 / 5 * 2 = 432, because the division happens first.
        when (data.size) {
            1 -> {
                params.width = mScreenWidth
                params.height = mItemMinHeight
            }
            2 -> {
                params.width = mScreenWidth / 2
                params.height = mItemMinHeight
            }
            3 -> {
                // With three items, odd layout positions take the full width and even ones half,
                // so positions 0, 1 and 2 get 540, 1080 and 540.
                if (helper.layoutPosition % 2 != 0) {
                    params.width = mScreenWidth
                } else {
                    params.width = mScreenWidth / 2
                }
                params.height = mItemMinHeight
            }
            4 -> {
                params.width = mScreenWidth / 2
                params.height = mItemMinHeight
            }
            else -> {
                // A size of 0 falls through to here and leaves the params unchanged.
                if (data.size >= 5) {
                    params.width = mScreenWidth / 5 * 2
                    params.height = mItemMinHeight
                }
            }
        }
    }

    private fun getRouterName(item: MeshTopologyBean): String? {
        // A null or empty name falls back to part of the formatted MAC; MeshSearchActivity turns a
        // null name into an empty one, so that case also lands here.
        return item.name.takeUnless { it.isNullOrEmpty() }
            ?: MacAddressUtils.macSubstring(item.formatMac)
    }
}
