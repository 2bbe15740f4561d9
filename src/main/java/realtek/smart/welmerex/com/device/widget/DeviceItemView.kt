/*
 * A vertical settings row with a name, a description shown either as text or as an image, an
 * optional switch and an optional right icon. Its initial state comes from the DeviceItemView XML
 * attributes and can be changed later through the setters. setDescText and setDescImg each show
 * one description view and hide the other. An optional thin divider line is added below the
 * inflated content.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.SwitchView

class DeviceItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0):
        LinearLayout(context, attrs, defStyleAttr) {

    private val mNameView: TextView
    private val mDescTextView: TextView
    private val mDescImageView: ImageView
    private val mRightIconView: ImageView

    val switchView: SwitchView

    /**
     * Reflects the current visibility, including changes made later through
     * setRightIconViewVisible.
     */
    val isShowRightIcon: Boolean get() = mRightIconView.visibility == View.VISIBLE

    init {
        orientation = LinearLayout.VERTICAL

        View.inflate(context, R.layout.x1_device_item_view, this)

        mNameView = findViewById(R.id.tv_item_name)
        mDescTextView = findViewById(R.id.tv_item_desc)
        mDescImageView = findViewById(R.id.iv_item_desc)

        switchView = findViewById(R.id.switch_view_item_switch)
        mRightIconView = findViewById(R.id.iv_item_right_icon)

        // The typed array is recycled in the finally block even if reading an attribute throws.
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DeviceItemView)
        try {
            val name = typedArray.getString(R.styleable.DeviceItemView_android_text)
            // These are colour resource ids with defaults, not colour values; they are resolved
            // with getColor below.
            val color = typedArray.getResourceId(R.styleable.DeviceItemView_android_color, R.color.app_txt_color_FF_FFFFFF)
            val desc = typedArray.getString(R.styleable.DeviceItemView_descText)
            val descColor = typedArray.getResourceId(R.styleable.DeviceItemView_descColor, R.color.app_txt_color_50_FFFFFF)
            val rightIcon = typedArray.getResourceId(R.styleable.DeviceItemView_rightIcon, R.drawable.x1_device_item_view_right_arrow)
            val showRightIcon = typedArray.getBoolean(R.styleable.DeviceItemView_showRightIcon, false)
            val showSwitch = typedArray.getBoolean(R.styleable.DeviceItemView_showSwitch, false)
            val showBottomLine = typedArray.getBoolean(R.styleable.DeviceItemView_showBottomLine, false)

            // An empty or missing attribute keeps whatever text the layout already has.
            if (!TextUtils.isEmpty(name)) {
                mNameView.text = name
            }
            if (!TextUtils.isEmpty(desc)) {
                mDescTextView.text = desc
            }
            mRightIconView.setImageResource(rightIcon)

            mNameView.setTextColor(resources.getColor(color))
            mDescTextView.setTextColor(resources.getColor(descColor))

            // The image description always starts hidden; only setDescImg shows it.
            mDescImageView.visibility = View.GONE
            switchView.visibility = if (showSwitch) View.VISIBLE else View.GONE
            mRightIconView.visibility = if (showRightIcon) View.VISIBLE else View.GONE

            if (showBottomLine) {
                val line = generateLineView()
                // Added after the inflated layout, so in this vertical row the line sits at the
                // bottom.
                addView(line)
            }
        } finally {
            typedArray.recycle()
        }
    }

    fun setItemEnable(enable: Boolean) {
        isEnabled = enable
        switchView.isEnabled = enable
        // A disabled row also disables its switch and is dimmed to 30% opacity.
        alpha = if (enable) 1f else 0.3f
    }

    fun setName(name: String) {
        // An empty name is ignored and the previous text stays.
        if (!TextUtils.isEmpty(name)) {
            mNameView.text = name
        }
    }

    fun setNameColor(@ColorInt color: Int) {
        mNameView.setTextColor(color)
    }

    fun setDescText(desc: String) {
        mDescTextView.visibility = VISIBLE
        mDescImageView.visibility = GONE
        // An empty description clears the text but still leaves the text view visible.
        if (!TextUtils.isEmpty(desc)) {
            mDescTextView.text = desc
        } else {
            mDescTextView.text = ""
        }
    }

    fun getDescText(): String {
        // Returns an empty string rather than null when there is no text.
        return mDescTextView.text?.toString() ?: ""
    }

    fun setDescTextColor(@ColorInt color: Int) {
        mDescTextView.setTextColor(color)
    }

    fun setDescImg(@DrawableRes res: Int) {
        mDescTextView.visibility = GONE
        mDescImageView.visibility = VISIBLE
        mDescImageView.setImageResource(res)
    }

    fun setChecked(checked: Boolean) {
        switchView.isChecked = checked
    }

    fun isChecked(): Boolean {
        return switchView.isChecked
    }

    fun setRightIcon(@DrawableRes res: Int) {
        mRightIconView.setImageResource(res)
    }

    fun setRightIconViewVisible(visible: Int) {
        // Takes a View visibility constant such as View.VISIBLE, INVISIBLE or GONE.
        mRightIconView.visibility = visible
    }

    /**
     * 构建细线
     * @return 细线
     */
    private fun generateLineView(): View {
        val view = View(context)
        // Full width and 0.5 dp tall, converted to pixels.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WidgetSizeUtils.dp2px(0.5f))
        view.setBackgroundColor(resources.getColor(R.color.app_color_10_FFFFFF))
        return view
    }
}
