/*
 * Builds a labelled text field whose style and starting content come from XML attributes, showing
 * either a plain name editor or a password editor. The constructor reads the attributes once and
 * fills in whichever section inputMode picks, recycling the attribute array afterwards.
 * setNameRule is called later and only touches the name section: it attaches a TextWatcher, and in
 * the DISABLE modes it also installs input filters. These read the stored formatTips and
 * formatEmptyTips strings to switch the red tip line between a format message and an empty-field
 * message.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.properties.Delegates
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.ClearEditText
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

class MFSectionInputWidget @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(ctx, attrs, defStyleAttr) {

    val nameContainer: ViewGroup
    val nameSectionView: TextView
    val nameView: ClearEditText
    val nameFormatTipsView: TextView
    val passwordContainer: ViewGroup
    val passwordSectionView: TextView
    val passwordView: InputPasswordView
    val passwordFormatTipsView: TextView
    /**
     * Kept as fields because the watchers added by setNameRule swap the tip text between these two
     * strings after construction.
     */
    private var formatTips = ""
    private var formatEmptyTips = ""
    /**
     * notNull delegate: reading it before init assigns it throws, so it is only safe to use once
     * the constructor has run.
     */
    private var inputMode by Delegates.notNull<Int>()

    init {
        orientation = VERTICAL
        inflate(context, R.layout.product_mf_section_input_widget, this)
        nameContainer = findViewById(R.id.ll_section_input_name)
        nameSectionView = findViewById(R.id.tv_section_input_name_section)
        nameView = findViewById(R.id.et_section_input_name)
        nameFormatTipsView = findViewById(R.id.tv_section_input_name_format_tips)

        passwordContainer = findViewById(R.id.ll_section_input_pwd)
        passwordSectionView = findViewById(R.id.tv_section_input_pwd_section)
        passwordView = findViewById(R.id.et_section_input_pwd)
        passwordFormatTipsView = findViewById(R.id.tv_section_input_pwd_format_tips)

        // The try/finally makes sure the TypedArray is recycled even if reading an attribute
        // throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MFSectionInputWidget)
        try {
            inputMode = ta.getInt(R.styleable.MFSectionInputWidget_inputMode, 0)
            val section = ta.getString(R.styleable.MFSectionInputWidget_section) ?: ""
            // Colour attributes are read as resource ids with defaults and resolved later through
            // resources.getColor, so they must name colour resources rather than raw colour
            // values.
            val sectionColor =
                ta.getResourceId(
                    R.styleable.MFSectionInputWidget_sectionColor,
                    R.color.app_txt_color_FF_FFFFFF
                )
            val text = ta.getString(R.styleable.MFSectionInputWidget_android_text) ?: ""
            val textColor =
                ta.getResourceId(
                    R.styleable.MFSectionInputWidget_android_textColor,
                    R.color.app_txt_color_FF_FFFFFF
                )
            val inputHint = ta.getString(R.styleable.MFSectionInputWidget_android_hint) ?: ""
            val inputHintColor =
                ta.getResourceId(
                    R.styleable.MFSectionInputWidget_android_textColorHint,
                    R.color.app_txt_color_30_FFFFFF
                )

            formatTips = ta.getString(R.styleable.MFSectionInputWidget_formatTips) ?: ""
            formatEmptyTips = ta.getString(R.styleable.MFSectionInputWidget_formatEmptyTips) ?: ""
            val formatColor =
                ta.getResourceId(
                    R.styleable.MFSectionInputWidget_formatTipsColor,
                    R.color.app_txt_color_FF_FF2F2F
                )
            val showFormatTips =
                ta.getBoolean(R.styleable.MFSectionInputWidget_showFormatTips, false)
            // Only 0 (name) and 1 (password) are handled; any other value leaves both containers
            // as the layout inflated them.
            when (inputMode) {
                0 -> {
                    nameContainer.visibility = VISIBLE
                    passwordContainer.visibility = GONE
                    nameSectionView.text = section
                    nameSectionView.setTextColor(nameSectionView.resources.getColor(sectionColor))
                    nameView.setText(text)
                    nameView.setTextColor(nameView.resources.getColor(textColor))
                    nameView.hint = inputHint
                    nameView.setHintTextColor(nameView.resources.getColor(inputHintColor))
                    // If no format tip is given, the empty-field tip is shown instead, so the line
                    // still has text when showFormatTips makes it visible.
                    if (formatTips.isNotEmpty()) {
                        nameFormatTipsView.text = formatTips
                    } else {
                        nameFormatTipsView.text = formatEmptyTips
                    }
                    nameFormatTipsView.setTextColor(nameFormatTipsView.resources.getColor(formatColor))
                    nameFormatTipsView.visibility = if (showFormatTips) View.VISIBLE else View.GONE
                }
                1 -> {
                    nameContainer.visibility = GONE
                    passwordContainer.visibility = VISIBLE
                    passwordSectionView.text = section
                    passwordSectionView.setTextColor(passwordSectionView.resources.getColor(sectionColor))
                    with(passwordView.inputView) {
                        setText(text)
                        setTextColor(resources.getColor(textColor))
                        hint = inputHint
                        setHintTextColor(resources.getColor(inputHintColor))
                    }
                    passwordFormatTipsView.text = formatTips
                    passwordFormatTipsView.setTextColor(passwordFormatTipsView.resources.getColor(formatColor))
                    // In password mode visibility follows whether a format tip exists, not the
                    // showFormatTips attribute.
                    passwordFormatTipsView.visibility =
                        if (formatTips.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        } finally {
            ta.recycle()
        }
    }

    /**
     * length caps the input only in the DISABLE modes. rule returns true for acceptable text. Its
     * default of false rejects everything in those modes.
     */
    fun setNameRule(
        mode: MFSectionInputRuleMode,
        require: Boolean = true,
        length: Int = Integer.MAX_VALUE,
        rule: (String) -> Boolean = { false }
    ) {
        when (mode) {
            MFSectionInputRuleMode.TIPS_ALL -> {
                nameView.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val input = s?.toString() ?: ""
                        when {
                            // An empty field counts as its own case before rule is checked. It
                            // shows formatEmptyTips only when require is true.
                            input.isEmpty() -> {
                                nameFormatTipsView.text = formatEmptyTips
                                if (require) {
                                    nameFormatTipsView.visibility = View.VISIBLE
                                } else {
                                    nameFormatTipsView.visibility = View.GONE
                                }
                            }
                            // Example: with a rule that passes "abc", typing "abc" hides the tip,
                            // while "ab!" shows formatTips.
                            rule(input) -> {
                                nameFormatTipsView.text = formatTips
                                nameFormatTipsView.visibility = View.GONE
                            }
                            else -> {
                                nameFormatTipsView.text = formatTips
                                nameFormatTipsView.visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
            MFSectionInputRuleMode.DISABLE_ALL -> {
                // Assigning filters replaces any filters set before, so only the most recent
                // DISABLE call's rule and length apply.
                nameView.filters = arrayOf(
                    InputFilter.LengthFilter(length),
                    // Rejects the typed input when the text as it would be after the edit fails the rule
                    InputFilter { source, start, end, dest, dstart, dend ->
                        val checkValue = StringBuilder(dest?.toString() ?: "")
                            .replace(dstart, dend, source?.subSequence(start, end)?.toString() ?: "")
                            .toString()
                        // Example: the text is "ab" and "c" is typed at the end, so dstart=dend=2
                        // and checkValue is "abc". Returning source keeps "c", and returning ""
                        // drops it. Deletions pass either way, because their source is already
                        // empty.
                        if (rule(checkValue)) {
                            source ?: ""
                        } else {
                            ""
                        }
                    }
                )
                // In the DISABLE modes the filters keep invalid text out, so this watcher only
                // reacts to an empty field.
                nameView.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val input = s?.toString() ?: ""
                        if (input.isEmpty()) {
                            nameFormatTipsView.text = formatEmptyTips
                            if (require) {
                                nameFormatTipsView.visibility = View.VISIBLE
                            } else {
                                nameFormatTipsView.visibility = View.GONE
                            }
                        }
                    }

                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
            // Here rule judges only the inserted chunk (source), not the resulting text. Each
            // typed character, or a whole pasted string, must pass on its own.
            MFSectionInputRuleMode.DISABLE_SINGLE -> {
                nameView.filters = arrayOf(
                    InputFilter.LengthFilter(length),
                    InputFilter { source, start, end, dest, dstart, dend ->
                        if (rule(source.toString())) {
                            source ?: ""
                        } else {
                            ""
                        }
                    }
                )
                nameView.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val input = s?.toString() ?: ""
                        if (input.isEmpty()) {
                            nameFormatTipsView.text = formatEmptyTips
                            if (require) {
                                nameFormatTipsView.visibility = View.VISIBLE
                            } else {
                                nameFormatTipsView.visibility = View.GONE
                            }
                        }
                    }

                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
            else -> {}
        }
    }
}
