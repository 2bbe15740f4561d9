/*
 * A vertical compound view that pairs a tappable section header with two wheel pickers for a
 * two-digit hour (00–23) and minute (00–59), plus an optional "morrow" label. XML attributes set
 * the header texts and colours, the picker text colour, and whether the morrow label and the
 * picker container start out visible. Tapping the header first calls sectionViewLister and then
 * opens or closes the picker container, animating its height when it opens. Each picker selection
 * reports the current hour and minute strings together through pickerViewListener.
 * setPickerViewValue sets the selection only on its first call.
 */
package realtek.smart.welmerex.com.device.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import realtek.smart.welmerex.com.base.utils.setHeight
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.PickerView

class MFCommonDurationPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Hour labels are zero-padded to two digits, so 7 becomes "07". setPickerViewValue matches
     * incoming text against these exact strings.
     */
    private val hourData: List<String> by lazy {
        val data = mutableListOf<String>()
        for (i in 0 until 24) {
            val time = String.format("%02d", i)
            data.add(time)
        }
        data
    }

    private val minuteData: List<String> by lazy {
        val data = mutableListOf<String>()
        for (i in 0 until 60) {
            data.add(String.format("%02d", i))
        }
        data
    }

    /**
     * The first setPickerViewValue call sets this, so later calls leave the user's current
     * selection untouched.
     */
    private var pickerViewInit = false

    var durationFormat = "HH:mm"

    private val sectionView: MFCommonItemView

    private val hourView: PickerView

    private val minuteView: PickerView

    private val morrowView: TextView

    private val contentView: ViewGroup

    /**
     * This runs on every header tap, before the picker container is toggled.
     */
    var sectionViewLister: () -> Unit = {}

    var pickerViewListener: (String, String) -> Unit = { _, _ -> }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.product_mf_common_duraton_picker_view, this)
        sectionView = findViewById(R.id.item_view_section)
        hourView = findViewById(R.id.picker_view_hour)
        minuteView = findViewById(R.id.picker_view_minute)
        morrowView = findViewById(R.id.tv_morrow)
        contentView = findViewById(R.id.fl_picker_view_container)
        // Colour attributes are read as resource ids, not colour values, and are resolved through
        // resources.getColor. The given defaults apply when an attribute is absent.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MFCommonDurationPickerView)
        try {
            val section = ta.getString(R.styleable.MFCommonDurationPickerView_section) ?: ""
            val sectionColor = ta.getResourceId(R.styleable.MFCommonDurationPickerView_sectionColor, R.color.app_txt_color_FF_FFFFFF)
            val sectionDetail = ta.getString(R.styleable.MFCommonDurationPickerView_sectionDetail) ?: ""
            val sectionDetailColor = ta.getResourceId(R.styleable.MFCommonDurationPickerView_sectionDetailColor, R.color.app_txt_color_50_FFFFFF)
            val pickerViewColor = ta.getResourceId(R.styleable.MFCommonDurationPickerView_pickerViewColor, R.color.app_txt_color_FF_FFFFFF)
            hourView.setTextColor(resources.getColor(pickerViewColor))
            minuteView.setTextColor(resources.getColor(pickerViewColor))
            val morrowEnable = ta.getBoolean(R.styleable.MFCommonDurationPickerView_showMorrow, false)
            val pickerViewEnable = ta.getBoolean(R.styleable.MFCommonDurationPickerView_showPickerView, false)

            sectionView.setItemTitle(section)
            sectionView.setItemTitleColor(sectionView.resources.getColor(sectionColor))
            sectionView.setTitleDetail(sectionDetail)
            sectionView.setTitleDetailColor(sectionView.resources.getColor(sectionDetailColor))
            if (morrowEnable) {
                morrowView.visibility = View.VISIBLE
            } else {
                morrowView.visibility = View.GONE
            }

            if (pickerViewEnable) {
                contentView.visibility = View.VISIBLE
            } else {
                contentView.visibility = View.GONE
            }

        } finally {
            ta.recycle()
        }
        // Picker data and listeners are attached only after the layout is inflated and the
        // attributes are applied, because the view fields must be assigned first.
        initData()
        viewEvents()
    }

    private fun initData() {
        hourView.setData(hourData)
        minuteView.setData(minuteData)
    }

    private fun viewEvents() {
        hourView.setOnSelectListener(::onPickerViewSelect)
        minuteView.setOnSelectListener(::onPickerViewSelect)
        sectionView.setOnClickListener {
            this.sectionViewLister()
            if (contentView.visibility != View.VISIBLE) {
                expandPickerView()
            } else {
                collapsePickerView()
            }
        }
        // An empty click listener makes the container clickable, so taps on its empty area are
        // consumed there and do not reach the views behind it.
        contentView.setOnClickListener { }
    }

    /**
     * Either picker's callback reports the full pair and takes the other value from the other
     * picker's current selection. For example, choosing "30" on the minute picker while the hour
     * picker shows "08" sends ("08", "30").
     */
    private fun onPickerViewSelect(pickerView: PickerView, data: String) {
        when (pickerView) {
            hourView -> {
                pickerViewListener(data, minuteView.getSelected())
            }
            minuteView -> {
                pickerViewListener(hourView.getSelected(), data)
            }
            else -> {

            }
        }
    }

    fun showMorrowView(show: Boolean) {
        morrowView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setSectionDetail(detail: String) {
        sectionView.setTitleDetail(detail)
    }

    /**
     * Expects text such as "08:30". An hour or minute not found in the lists falls back to index
     * 0. Text without a colon selects 00:00. So does text with nothing after the colon, because
     * the index error from the split is caught.
     */
    fun setPickerViewValue(time: String) {
        if (pickerViewInit) {
            return
        }
        pickerViewInit = true
        if (time.contains(":")) {
            try {
                val timeTexts = time.split(":")
                val hourText = timeTexts[0]
                val minuteText = timeTexts[1]
                var hourIndex = 0
                hourData.forEachIndexed { index, s ->
                    if (s == hourText) {
                        hourIndex = index
                        // This only skips to the next element, so the scan continues. Because the
                        // labels are unique, the matched index is still the one kept.
                        return@forEachIndexed
                    }
                }
                var minuteIndex = 0
                minuteData.forEachIndexed { index, s ->
                    if (s == minuteText) {
                        minuteIndex = index
                        return@forEachIndexed
                    }
                }
                hourView.setSelected(hourIndex)
                minuteView.setSelected(minuteIndex)
            } catch (e: Exception) {
                hourView.setSelected(0)
                minuteView.setSelected(0)
            }
        } else {
            hourView.setSelected(0)
            minuteView.setSelected(0)
        }
    }

    /**
     * Returns early if the container is already open. The container is made visible first so it
     * gets laid out. The posted block runs after layout, reads the container's full height and
     * animates its height from 0 to that value over 200 ms.
     */
    fun expandPickerView() {
        if (contentView.visibility == View.VISIBLE) {
            return
        }
        contentView.visibility = View.VISIBLE
        contentView.post {
            val contentHeight = contentView.height
            val animator = ValueAnimator.ofInt(0, contentHeight)
            animator.duration = 200
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                contentView.setHeight(value)
            }
            animator.start()
        }
        sectionView.setTitleDetailColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
    }

    /**
     * Hides the container at once, without animation, and sets the detail colour to a fixed
     * resource rather than the colour given in XML.
     */
    fun collapsePickerView() {
        contentView.visibility = View.GONE
        sectionView.setTitleDetailColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
    }
}
