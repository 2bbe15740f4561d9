/*
 * A refresh header built in code with no attributes: a centred ProgressBar inside a layout that is
 * at least 60 dp tall.
 */
package realtek.smart.welmerex.com.device

import android.content.Context
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * Pull header of the home device list: a spinner shown while the list is pulled and reloaded.
 */
class MifonHomeDeviceRefreshHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    init {
        gravity = Gravity.CENTER
        // The dp value is converted by hand and truncated, not rounded; at density 3 the minimum
        // height is 180 pixels.
        minimumHeight = (60 * resources.displayMetrics.density).toInt()
        // The ProgressBar is given no progress value, so it spins for as long as the header is
        // shown.
        addView(ProgressBar(context), RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
    }
}
