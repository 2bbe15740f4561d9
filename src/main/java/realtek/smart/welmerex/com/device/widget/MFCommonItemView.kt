/*
 * A settings-style row view: it inflates a fixed layout into itself, looks up its child views
 * once, then applies the XML attributes for texts, colors, right icon, switch, sub row and bottom
 * divider. Afterwards callers change the row through the public child fields and the setters,
 * which write straight to those children. The view keeps no state of its own, so every getter
 * reads back from a child view. The title detail text and the title image share one slot:
 * setTitleDetail and setTitleImage each show one and hide the other.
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
import androidx.annotation.DrawableRes
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.SwitchView

class MFCommonItemView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(ctx, attrs, defStyleAttr) {

    /**
     * Container of the sub-title row; it is only ever shown or hidden, by the showSubItem
     * attribute or method.
     */
    private val mSubItemView: ViewGroup
    val titleView: TextView
    val subTitleView: TextView
    val titleDetailView: TextView
    val subTitleDetailView: TextView
    val titleImageView: ImageView
    val switchView: SwitchView
    val rightImgView: ImageView

    init {
        orientation = VERTICAL
        // The layout's children are added to this view itself, so every findViewById below must
        // come after this call.
        View.inflate(context, R.layout.product_mf_common_item_view, this)

        mSubItemView = findViewById(R.id.ll_item_sub)
        titleView = findViewById(R.id.tv_item_title)
        subTitleView = findViewById(R.id.tv_item_sub_title)
        titleDetailView = findViewById(R.id.tv_item_detail)
        subTitleDetailView = findViewById(R.id.tv_item_sub_detail)
        titleImageView = findViewById(R.id.iv_item_detail)
        switchView = findViewById(R.id.switch_view_item_switch)
        rightImgView = findViewById(R.id.iv_item_right)
        // When attrs is null, as for a view built in code, every lookup below falls back to its
        // default.
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.MFCommonItemView)
        try {
            val title = array.getString(R.styleable.MFCommonItemView_android_text)
            // This reads a color resource id, not a color, and resources.getColor resolves it
            // later; a literal color such as #FFFFFF has no resource id, so the default is used
            // instead.
            val titleColor = array.getResourceId(
                R.styleable.MFCommonItemView_android_color,
                R.color.app_txt_color_FF_FFFFFF
            )
            val titleDetail = array.getString(R.styleable.MFCommonItemView_titleDetail)
            val titleDetailColor = array.getResourceId(
                R.styleable.MFCommonItemView_titleDetailColor,
                R.color.app_txt_color_50_FFFFFF
            )
            val subTitle = array.getString(R.styleable.MFCommonItemView_subTitle)
            val subTitleColor = array.getResourceId(
                R.styleable.MFCommonItemView_subTitleColor,
                R.color.app_txt_color_60_FFFFFF
            )
            val rightIcon = array.getResourceId(
                R.styleable.MFCommonItemView_rightIcon,
                R.drawable.product_common_item_view_right_arrow
            )
            // The right icon, switch, divider and sub row all stay hidden unless their flag is
            // set.
            val showIcon = array.getBoolean(R.styleable.MFCommonItemView_showRightIcon, false)
            val showSwitch = array.getBoolean(R.styleable.MFCommonItemView_showSwitch, false)
            val showBottomLine = array.getBoolean(R.styleable.MFCommonItemView_showBottomLine, false)
            val showSubItem = array.getBoolean(R.styleable.MFCommonItemView_showSubItem, false)
            // A missing or empty text leaves the layout's own text in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.text = title
            }
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleView.text = subTitle
            }
            if (!TextUtils.isEmpty(titleDetail)) {
                titleDetailView.text = titleDetail
            }
            mSubItemView.visibility = if (showSubItem) VISIBLE else GONE
            titleView.setTextColor(resources.getColor(titleColor))
            subTitleView.setTextColor(resources.getColor(subTitleColor))
            titleDetailView.setTextColor(resources.getColor(titleDetailColor))
            // The image starts hidden so that the detail text holds the shared slot.
            titleImageView.visibility = View.GONE
            switchView.visibility = if (showSwitch) VISIBLE else GONE
            // The icon is set even when hidden, so setting isShowRightIcon to true later shows it.
            rightImgView.setImageResource(rightIcon)
            rightImgView.visibility = if (showIcon) VISIBLE else GONE

            if (showBottomLine) {
                // The vertical orientation places the divider below all inflated content.
                addView(generateLineView())
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            array.recycle()
        }
    }


    /**
     * Only the row and the switch are disabled; other children keep their own enabled state,
     * though the 0.3 alpha dims them all.
     */
    fun setItemEnable(enable: Boolean) {
        isEnabled = enable
        switchView.isEnabled = enable
        alpha = if (enable) 1f else 0.3f
    }

    /**
     * set title
     */
    fun setItemTitle(title: String) {
        // An empty title is ignored, so this method cannot clear the title.
        if (!TextUtils.isEmpty(title)) {
            titleView.text = title
        }
    }

    /**
     * Takes a color value, not a resource id, unlike the XML attributes; the same holds for the
     * other color setters.
     */
    fun setItemTitleColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun getTitleDetail(): String {
        return titleDetailView.text?.toString() ?: ""
    }

    /**
     * An empty detail clears the text but still gives the slot to the text instead of the image.
     */
    fun setTitleDetail(detail: String) {
        titleDetailView.visibility = View.VISIBLE
        titleImageView.visibility = View.GONE
        if (!TextUtils.isEmpty(detail)) {
            titleDetailView.text = detail
        } else {
            titleDetailView.text = ""
        }
    }

    fun setTitleDetailColor(color: Int) {
        titleDetailView.setTextColor(color)
    }

    /**
     * The detail text is only hidden, so getTitleDetail still returns its last value.
     */
    fun setTitleImage(@DrawableRes res: Int) {
        titleDetailView.visibility = View.GONE
        titleImageView.visibility = View.VISIBLE
        titleImageView.setImageResource(res)
    }

    fun setRightImage(@DrawableRes res: Int) {
        rightImgView.setImageResource(res)
    }

    fun showSubItem(show: Boolean = true) {
        mSubItemView.visibility = if (show) VISIBLE else GONE
    }

    fun getSubTitle(): String {
        return subTitleView.text?.toString() ?: ""
    }

    /**
     * Unlike setItemTitle, an empty string clears the subtitle.
     */
    fun setSubTitle(title: String) {
        subTitleView.text = title
    }

    fun setSubTitleColor(color: Int) {
        subTitleView.setTextColor(color)
    }

    /**
     * set or get subItem title detail
     */
    fun getSubTitleDetail(): String {
        return subTitleDetailView.text?.toString() ?: ""
    }

    fun setSubTitleDetail(detail: String) {
        subTitleDetailView.text = detail
    }

    /**
     * Replaces any earlier listener; setOnClickListener also makes the view clickable.
     */
    fun setSubTitleDetailClick(click: () -> Unit) {
        subTitleDetailView.setOnClickListener {
            click.invoke()
        }
    }

    fun setSubTitleDetailColor(color: Int) {
        subTitleDetailView.setTextColor(color)
    }

    var isChecked: Boolean
        get() {
            return switchView.isChecked
        }
        set(checked) {
            switchView.isChecked = checked
        }

    /**
     * Only init calls this, so the row has at most one divider.
     */
    private fun generateLineView(): View {
        val lineView = View(context)
        lineView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            WidgetSizeUtils.dp2px(0.5f)
        )
        lineView.setBackgroundColor(resources.getColor(R.color.app_color_10_FFFFFF))
        return lineView
    }

    var isShowRightIcon: Boolean
        get() {
            // This reports visibility only, not whether an image is set.
            return rightImgView.visibility == VISIBLE
        }
        set(show) {
            if (show) {
                rightImgView.visibility = VISIBLE
            } else {
                rightImgView.visibility = GONE
            }
        }
}
