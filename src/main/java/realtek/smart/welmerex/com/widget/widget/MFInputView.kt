/*
 * Combines an EditText with a row of function views (a description text, a clear button and an eye
 * toggle), all inflated from mf_input_view and styled once in the constructor from XML attributes.
 * The mf_mode attribute picks the arrangement: plain, password with eye toggle, right-aligned with
 * no function row, or descriptive. After styling, viewEvents wires listeners so that the clear
 * button shows only while the field is focused and non-empty, tapping it empties the field, and
 * the eye switches masking on and off. Callers read the text through inputText and get focus
 * changes through setFocusChangeListener.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.properties.Delegates
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.widget.R

/**
 * Description: 输入框View 封装了EditText，通过attrs设置具体的属性，支持多种样式的展示：普通，密码可见控件，不显示清除，描述性
 */

class MFInputView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(ctx, attrs, defStyle) {

    // 模式
    private var inputMode: Int by Delegates.notNull<Int>()

    //回调 焦点改变
    private var onFocusChangeListener: (hasFocus: Boolean) -> Unit = {}

    // 输入框
    val inputView: EditText
    // 功能视图容器
    val funcContainer: LinearLayout
    // 显示描述性功能视图
    val descFuncView: TextView
    // 清除内容视图
    val clearFuncView: ImageView
    // 眼睛切换视图
    val eyeFuncView: ImageView

    // 显示文字
    private var fontText: String = ""
    // 颜色
    private var fontColorId: Int = 0
    // 字体大小
    private var fontSizeId: Int = 0
    // 默认提示语
    private var fontHintText: String = ""
    // 提示显示的颜色
    private var fontHintColorId: Int = 0

    /**
     * The layout must be inflated before the findViewById calls below, because every child view is
     * looked up inside it, and the vals must be assigned in init.
     */
    init {
        View.inflate(ctx, R.layout.mf_input_view, this)
        orientation = LinearLayout.HORIZONTAL

        // 初始化控件
        inputView = findViewById(R.id.et_input) as EditText
        funcContainer = findViewById(R.id.ll_input_view_functions) as LinearLayout
        descFuncView = findViewById(R.id.tv_desc_func) as TextView
        clearFuncView = findViewById(R.id.iv_clear_func) as ImageView
        eyeFuncView = findViewById(R.id.iv_eye_func) as ImageView

        // 模式
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.MFInputView)

        // The try/finally recycles the TypedArray even if a resource lookup below throws.
        try {
            // An unset mode falls back to 0, the plain arrangement.
            inputMode = a.getInt(R.styleable.MFInputView_mf_mode, 0)

            // 显示文字 颜色 字号
            fontText = a.getString(R.styleable.MFInputView_android_text) ?: ""
            // getResourceId returns the default when the attribute is not a resource reference, so
            // a literal colour or size written in XML is replaced by the default.
            fontColorId = a.getResourceId(R.styleable.MFInputView_android_textColor, R.color.app_txt_color_FF_FFFFFF)
            fontSizeId = a.getResourceId(R.styleable.MFInputView_android_textSize, R.dimen.font_16)

            // 默认提示语
            fontHintText = a.getString(R.styleable.MFInputView_android_hint) ?: ""
            // 提示显示的颜色
            fontHintColorId = a.getResourceId(R.styleable.MFInputView_android_textColorHint, R.color.app_txt_color_FF_FFFFFF)

            // 设置属性值
            inputView.setText(fontText)
            // getDimension returns pixels, so the unit is set to px to keep the size from being
            // scaled a second time.
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputView.resources.getDimension(fontSizeId))
            inputView.setTextColor(inputView.resources.getColor(fontColorId))
            inputView.hint = fontHintText
            inputView.setHintTextColor(inputView.resources.getColor(fontHintColorId))

            // Mode values other than 0 to 3 match no branch, so the visibilities from the layout
            // file stay as they are.
            when (inputMode) {
                0 -> {// 普通
                    eyeFuncView.visibility = View.GONE
                }
                1 -> {// 密码可见性切换
                    eyeFuncView.visibility = View.VISIBLE

                    // The variation flag is set together with the text class flag, and the masking
                    // itself comes from the transformation method on the next line.
                    inputView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    inputView.transformationMethod = PasswordTransformationMethod.getInstance()

                    (eyeFuncView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // The margin is set on the existing params and assigned back, so the view
                        // lays itself out again with the 16-step gap to its left.
                        leftMargin = WidgetSizeUtils.dimen2px(context, R.dimen.len_16)
                        eyeFuncView.layoutParams = this
                    }
                }
                2 -> {// 普通模式但是不显示清除
                    // Mode 2 drops the whole function row and zeroes the end margin, so the text
                    // sits against the right edge.
                    funcContainer.visibility = View.GONE
                    inputView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    (inputView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginEnd = 0
                        inputView.layoutParams = this
                    }
                }
                // Mode 3 hides the eye and shows the description view in its place.
                3 -> {// 描述性
                    eyeFuncView.visibility = View.GONE
                    descFuncView.visibility = View.VISIBLE
                }
            }
        } finally {
            a.recycle()
        }

        // Listeners are attached only after the mode has set the masking and visibilities they
        // depend on.
        viewEvents()
    }

    /**
     * 得到输入的内容文本
     */
    val inputText: String
        get() {
            // An absent Editable is reported as an empty string, so callers never get null.
            return inputView.text?.toString() ?: ""
        }

    /**
     * 设置焦点改变的回调
     */
    fun setFocusChangeListener(listener: (hasFocus: Boolean) -> Unit) {
        // Only one callback is kept, and each call replaces the previous one; the default does
        // nothing.
        onFocusChangeListener = listener
    }

    private fun viewEvents() {
        // 焦点改变监听
        inputView.setOnFocusChangeListener { v, hasFocus ->
            onFocusChangeListener.invoke(hasFocus)
            // Gaining focus shows the clear button only when there is text, while losing focus
            // always hides it; the caller's callback runs before either change.
            if (hasFocus) {
                if (inputView.text.isNotEmpty()) {
                    clearFuncView.visibility = View.VISIBLE
                }
            } else {
                clearFuncView.visibility = View.GONE
            }
        }

        // 输入框内容监听，触发按钮切换
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // This runs after every edit. For example, typing "a" into the focused field shows
                // the button, and deleting back to empty hides it; text set while the field is
                // unfocused also hides it.
                if (inputView.hasFocus() && inputView.text.isNotEmpty()) {
                    clearFuncView.visibility = View.VISIBLE
                } else {
                    clearFuncView.visibility = View.GONE
                }
            }
        })

        // Emptying the field fires afterTextChanged, which then hides the clear button.
        clearFuncView.setOnClickListener { inputView.setText("") }

        eyeFuncView.setOnClickListener(View.OnClickListener {
            // The next state is chosen from the current transformation. If it is neither kind, for
            // example null, only the cursor is moved.
            if (inputView.transformationMethod is HideReturnsTransformationMethod) {
                eyeFuncView.setImageResource(R.drawable.edit_pwd_eye_close)
                inputView.transformationMethod = PasswordTransformationMethod.getInstance()
            } else if (inputView.transformationMethod is PasswordTransformationMethod) {
                eyeFuncView.setImageResource(R.drawable.edit_pwd_eye_open)
                inputView.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }

            eyeFuncView.invalidate()
            // The cursor is placed after the last character, so typing continues at the end once
            // the masking has changed.
            inputView.setSelection(inputView.text.length)
        })
    }


}
