/*
 * Shows a grid of image choices in which each cell is a square sized from the screen width, so
 * that the configured number of columns and gaps fills one row. A camera-type item shows only the
 * camera icon. Every other item shows only its image, which the view model loads from an adjusted
 * path, with a placeholder shape set first.
 */
package realtek.smart.welmerex.com.user.view

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.SimpleImageBean
import realtek.smart.welmerex.com.user.model.SimpleImageFromType
import realtek.smart.welmerex.com.user.viewmodel.ImageToolViewModel

class SimpleImageSelectorAdapter(
    private val viewModel: ImageToolViewModel,
    private val beans: MutableList<SimpleImageBean>,
    private val spanCount: Int,
    private val spanGap: Double
) : BaseQuickAdapter<SimpleImageBean, BaseViewHolder>(
    R.layout.user_simple_image_selector_recycler_item,
    beans
) {

    /**
     * Takes the first element of the screen size once, when the adapter is built, so every bind
     * reuses the same value.
     */
    private val screenW = WidgetSizeUtils.getScreenSize(ctx())[0]

    override fun convert(holder: BaseViewHolder, item: SimpleImageBean) {
        handleItemViewSize(holder)
        // Both views have their visibility set in each branch, because a recycled holder may still
        // carry the state of its previous item.
        if (item.type == SimpleImageFromType.CAMERA) {
            holder.setGone(R.id.iv_camera, false)
            holder.setGone(R.id.iv_image, true)
        } else {
            holder.setGone(R.id.iv_camera, true)
            holder.setGone(R.id.iv_image, false)
            val iv = holder.getView<ImageView>(R.id.iv_image)
            // The placeholder is set before loading starts, so a recycled cell never shows the
            // previous item's picture while the new one loads.
            iv.setImageResource(R.drawable.shape_rectangle_efefef)
            val path = viewModel.compatImagePath(item.path)
            viewModel.loadImage(context, R.drawable.shape_rectangle_efefef, path, iv)
        }
    }

    // Square items: screen width minus the gaps around every column, split evenly
    private fun handleItemViewSize(help: BaseViewHolder) {
        help.itemView.layoutParams.also {
            // Example: screenW 1080, spanGap 10 and spanCount 4 give (1080 − 2·10·5) / 4 = 980 / 4
            // = 245 px for both width and height.
            val singleSideWidth =
                ((screenW - 2 * spanGap * (spanCount + 1)) * 1.0 / spanCount).toInt()
            it.width = singleSideWidth
            it.height = singleSideWidth
            help.itemView.layoutParams = it
        }
    }

}
