/*
 * Binds each CellularTrafficViewBean to one recycler row that shows a section title, the total,
 * upload and download amounts with their units, and an optional usage limit with a progress bar.
 * convert fills the text views first. The item's isLimit flag then decides whether the limit
 * switch, the max group and the progress group are shown. When the limit is on, comparing total
 * with max picks either a full red bar with exceed tips or a blue bar sized to the share used,
 * with the current tips. The max mask, the calibration text and the limit switch are registered as
 * child click views, so the screen's child-click listener receives their taps.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.os.Build
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.math.roundToInt
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficConsumeType
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.twoDecimal
import realtek.smart.welmerex.com.widget.widget.SwitchView

internal class CellularTrafficManagementAdapter :
    BaseQuickAdapter<CellularTrafficViewBean, BaseViewHolder>(R.layout.lg6121f_cellular_traffic_management_recycler_item) {


    init {
        addChildClickViewIds(
            R.id.v_traffic_item_max_mask,
            R.id.tv_traffic_item_calibration,
            R.id.switch_view_traffic_limit_value
        )
    }

    override fun convert(holder: BaseViewHolder, item: CellularTrafficViewBean) {

        holder.setText(R.id.tv_traffic_item_section, item.section)

        // The calibration action is visible only for MONTH rows and is hidden for every other
        // consume type.
        holder.setGone(
            R.id.tv_traffic_item_calibration,
            item.consumeType != CellularTrafficConsumeType.MONTH
        )

        holder.setText(R.id.tv_traffic_item_consume_key, item.consumeKey)
        // The pair's first value is the number, shown with two decimals, and its second supplies
        // the unit label for the view beside it.
        val totalTrafficValueAndUnit = item.getTotalTrafficValueAndUnit()
        holder.setText(
            R.id.tv_traffic_item_consume_value,
            totalTrafficValueAndUnit.first.twoDecimal()
        )
        holder.setText(R.id.tv_traffic_item_consume_value_unit, totalTrafficValueAndUnit.second.unit)

        holder.setText(R.id.tv_traffic_item_upload_key, item.uploadKey)
        val uploadTrafficPair = item.getUploadTrafficPair()
        holder.setText(R.id.tv_traffic_item_upload_value, uploadTrafficPair.first.twoDecimal())
        holder.setText(R.id.tv_traffic_item_upload_value_unit, uploadTrafficPair.second.unit)

        holder.setText(R.id.tv_traffic_item_download_key, item.downloadKey)
        val downloadTrafficPair = item.getDownloadTrafficPair()
        holder.setText(R.id.tv_traffic_item_download_value, downloadTrafficPair.first.twoDecimal())
        holder.setText(R.id.tv_traffic_item_download_value_unit, downloadTrafficPair.second.unit)

        val groupProgressBar = holder.getView<Group>(R.id.group_progress_bar)
        val progressBar =
            holder.getView<ProgressBar>(R.id.progress_bar_current_traffice)
        // This is the default tips text. The limit branch below may replace it with the exceed
        // tips.
        holder.setText(
            R.id.tv_traffice_item_current_traffic_tips, item.getCurrentTrafficLimitTips()
        )

        holder.setText(R.id.tv_traffic_item_limit_key, item.limitKey)
        val limitSwitchView = holder.getView<SwitchView>(R.id.switch_view_traffic_limit_value)

        val groupMax = holder.getView<Group>(R.id.group_traffic_item_max)
        holder.setText(R.id.tv_traffic_item_max_key, item.maxKey)
        holder.setText(R.id.tv_traffic_item_max_value, item.getCurrentTrafficLimitDescription())



        // Rows are recycled, so each branch sets the switch, both groups and the progress.
        // Otherwise a reused row could show the previous item's limit state.
        if (!item.isLimit) {
            limitSwitchView.isChecked = false
            groupMax.visibility = View.GONE
            groupProgressBar.visibility = View.GONE
            setProgress(progressBar, 0)
        } else {
            limitSwitchView.isChecked = true
            groupMax.visibility = View.VISIBLE
            groupProgressBar.visibility = View.VISIBLE
            val totalTrafficValue = item.getTotalTrafficValue()
            val maxTrafficValue = item.getMaxTrafficValue()
            // For example, total 3 and max 2 give a red bar at 100. A max of 0 with a total of 0
            // or more also lands here.
            if (totalTrafficValue >= maxTrafficValue) {
                holder.setText(R.id.tv_traffice_item_current_traffic_tips, item.getExceedTrafficTips())
                progressBar.progressDrawable = AppCompatResources.getDrawable(
                    context,
                    R.drawable.lg6121f_cellular_traffic_progressbar_red
                )
                setProgress(progressBar, 100)
            } else {
                progressBar.progressDrawable = AppCompatResources.getDrawable(
                    context,
                    R.drawable.lg6121f_cellular_traffic_progressbar_blue
                )
                // For example, total 1.5 and max 6 give 0.25 × 100, so the bar is set to 25.
                setProgress(
                    progressBar, (totalTrafficValue / maxTrafficValue * 100).roundToInt()
                )
                holder.setText(R.id.tv_traffice_item_current_traffic_tips, item.getCurrentTrafficLimitTips())
            }
        }

    }

    /**
     * On API 24 (N) and later the bar animates to the new value. Older versions set it at once.
     */
    private fun setProgress(progressView: ProgressBar, progress: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressView.setProgress(progress, true)
        } else {
            progressView.progress = progress
        }
    }
}
