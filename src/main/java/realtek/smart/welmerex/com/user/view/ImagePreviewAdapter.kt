/*
 * Binds ImagePreviewBean items into square thumbnails for a RecyclerView. For each item, convert
 * sizes the cell and sets a placeholder. It then has the view model normalise the path and load
 * the image, and shows the v_selected overlay only for selected items.
 */
package realtek.smart.welmerex.com.user.view

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ImagePreviewBean
import realtek.smart.welmerex.com.user.viewmodel.ImageToolViewModel

class ImagePreviewAdapter(
    private val viewModel: ImageToolViewModel,
    private val beans: MutableList<ImagePreviewBean>,
    private val spanGap: Double
) : BaseQuickAdapter<ImagePreviewBean, BaseViewHolder>(
    R.layout.user_image_preview_recycler_item,
    beans
) {
    /**
     * The screen width is read once, when the adapter is built.
     */
    private val screenW = WidgetSizeUtils.getScreenSize(ctx())[0]

    override fun convert(holder: BaseViewHolder, item: ImagePreviewBean) {
        handleItemViewSize(holder)

        val ivThumbnail = holder.getView<ImageView>(R.id.iv_image)
        // Resetting the placeholder first stops a recycled holder from showing the previous item's
        // image while the new one loads.
        ivThumbnail.setImageResource(R.drawable.shape_rectangle_efefef)
        val path = viewModel.compatImagePath(item.imageBean.path)
        viewModel.loadImage(context, R.drawable.shape_rectangle_efefef, path, ivThumbnail)
        holder.setGone(R.id.v_selected, !item.selected)
    }

    private fun handleItemViewSize(holder: BaseViewHolder) {
        // Example: screenW 1080 and spanGap 10 give (1080 - 50) / 7 * 2 ≈ 294.29, so each side is
        // 294 px.
        val weight = ((screenW - 5 * spanGap) / 7.0) * 2
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = weight.toInt()
        layoutParams.width = weight.toInt()
        layoutParams.leftMargin = WidgetSizeUtils.dimen2px(R.dimen.len_4)
        layoutParams.rightMargin = WidgetSizeUtils.dimen2px(R.dimen.len_4)
        holder.itemView.layoutParams = layoutParams
    }
}
