/*
 * A RecyclerView adapter that draws each mesh topology node as an item card. It fills in the
 * connection method, router number, name and product icon. Before binding, convert sizes the card
 * container by the total item count. It also shows at most one of three connector views (right,
 * centre, left), chosen by the item's position and the item count.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.MeshTopologyBean
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.MeshViewModel

class MeshTopologyAdapter(
    beans: MutableList<MeshTopologyBean>
) : BaseQuickAdapter<MeshTopologyBean, BaseViewHolder>(

    R.layout.x1_mesh_topology_router_recycler_item,

    beans
) {
    /**
     * Read once when the adapter is built, from the activity that is current at that moment;
     * element 0 is used as the width.
     */
    private val mScreenWidth =
        WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0]

    override fun convert(holder: BaseViewHolder, item: MeshTopologyBean) {
        setContentViewSize(holder)

        setTopologyNodeLineVisibility(holder)

        holder.setText(
            R.id.tv_x1_mesh_router_connection_method,
            item.connectionMethod
        ).setText(
            R.id.tv_x1_mesh_topology_router_flag,
            item.routerNumber
        ).setText(
            R.id.tv_x1_mesh_child_router_name,
            item.name
        ).setImageResource(
            R.id.iv_x1_mesh_topology_router_icon,
            MeshViewModel.getMeshTopologyIcon(item.productType)
        )
    }

    /**
     * 设置内容容器的宽度.
     */
    private fun setContentViewSize(holder: BaseViewHolder) {
        val contentView = holder.getView<LinearLayout>(R.id.ll_content)

        // The layout params object is changed in place; no new params are set on the view.
        val contentLayoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams

        // Integer division happens before the multiply. With a 1080 px screen, one item gets 1080,
        // two get 540 each, and three or more get 1080 / 5 * 2 = 432.
        when (data.size) {
            1 -> contentLayoutParams.width = mScreenWidth

            2 -> contentLayoutParams.width = mScreenWidth / 2

            else -> contentLayoutParams.width = mScreenWidth / 5 * 2
        }
    }

    private fun setTopologyNodeLineVisibility(holder: BaseViewHolder) {
        val routerConnectionTopologyLNode = holder
            .getView<LinearLayout>(
                R.id.ll_x1_mesh_router_connection_topology_l_node
            )

        val routerConnectionTopologyCNode = holder
            .getView<LinearLayout>(
                R.id.ll_x1_mesh_router_connection_topology_c_node
            )

        val routerConnectionTopologyRNode = holder
            .getView<LinearLayout>(
                R.id.ll_x1_mesh_router_connection_topology_r_node
            )

        fun resetTopologyNodeLine(
            rNode: LinearLayout,
            cNode: LinearLayout,
            lNode: LinearLayout
        ) {
            rNode.visibility = View.GONE
            cNode.visibility = View.GONE
            lNode.visibility = View.GONE
        }

        // Holders are recycled, so all three connectors are hidden first. Otherwise a connector
        // shown for an earlier position could stay visible.
        resetTopologyNodeLine(
            routerConnectionTopologyRNode,
            routerConnectionTopologyCNode,
            routerConnectionTopologyLNode
        )

        // Inside with, this is the holder's adapter position. A single item gets no connector. Two
        // items get right then left, and three get right, centre, left. With four or more,
        // position 0 is right, positions 1 and 2 are centre, and the rest are left; for example,
        // five items give R, C, C, L, L.
        with(holder.adapterPosition) {
            when (data.size) {
                1 -> Unit

                2 -> {
                    when (this) {
                        0 -> routerConnectionTopologyRNode.visibility =
                            View.VISIBLE

                        else -> routerConnectionTopologyLNode.visibility =
                            View.VISIBLE
                    }
                }

                3 -> {
                    when (this) {
                        0 -> routerConnectionTopologyRNode.visibility =
                            View.VISIBLE

                        1 -> routerConnectionTopologyCNode.visibility =
                            View.VISIBLE

                        else -> routerConnectionTopologyLNode.visibility =
                            View.VISIBLE
                    }
                }

                else -> {
                    when (this) {
                        0 -> routerConnectionTopologyRNode.visibility =
                            View.VISIBLE

                        1 -> routerConnectionTopologyCNode.visibility =
                            View.VISIBLE

                        2 -> routerConnectionTopologyCNode.visibility =
                            View.VISIBLE

                        else -> routerConnectionTopologyLNode.visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }
}
