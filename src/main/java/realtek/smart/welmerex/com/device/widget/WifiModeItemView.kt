/*
 * A Wi-Fi mode tile with an icon, a name and a description. initViews must run first: it stores
 * the normal and selected icon resources and shows the normal one. setWifiModeEnable then records
 * the state in wifiModeEnableState and swaps the icon and text colours to match.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import realtek.smart.welmerex.com.device.R

class WifiModeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the last value passed to setWifiModeEnable. Its starting false does not restyle the
     * view until that method is called.
     */
    var wifiModeEnableState: Boolean = false
    private val contentView: ConstraintLayout
    private val iconView: ImageView
    private val nameView: TextView
    private val descView: TextView

    /**
     * Both icons stay null until initViews runs. setWifiModeEnable dereferences them with !!, so
     * calling it earlier throws.
     */
    private var normalIcon: Int? = null
    private var selectedIcon: Int? = null


    init {
        View.inflate(context, R.layout.x1_wifi_mode_item_view, this)
        contentView = findViewById(R.id.constraint_layout_router_wifi_mode)
        iconView = findViewById(R.id.iv_router_wifi_mode_icon)
        nameView = findViewById(R.id.tv_router_wifi_mode_name)
        descView = findViewById(R.id.tv_router_wifi_mode_desc)
    }

    /**
     * Resolves the string resource ids through the context, then hands off to the String overload.
     */
    fun initViews(normal: Int, selected: Int, name: Int, desc: Int) {

        val nameText = context.getString(name)
        val descText = context.getString(desc)
        initViews(normal, selected, nameText, descText)

    }

    fun initViews(normal: Int, selected: Int, name: String, desc: String) {

        normalIcon = normal
        selectedIcon = selected

        // The tile always starts with the normal icon, whatever wifiModeEnableState currently
        // holds.
        iconView.setImageResource(normal)
        nameView.text = name
        descView.text = desc

    }

    fun setWifiModeEnable(enable: Boolean) {
        wifiModeEnableState = enable
        if (enable) {
            iconView.setImageResource(selectedIcon!!)

            // When enabled, the name uses app_txt_color_FF_FFFFFF and the description uses
            // app_txt_color_60_FFFFFF. When disabled, each steps down to the next colour used
            // here.
            nameView.setTextColor(context.resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            descView.setTextColor(context.resources.getColor(R.color.app_txt_color_60_FFFFFF))

        } else {
            iconView.setImageResource(normalIcon!!)

            nameView.setTextColor(context.resources.getColor(R.color.app_txt_color_60_FFFFFF))
            descView.setTextColor(context.resources.getColor(R.color.app_txt_color_50_FFFFFF))

        }
    }
}
