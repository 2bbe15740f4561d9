/*
 * Inflates a fixed layout into this LinearLayout and exposes its input field and text view as
 * public properties, so callers read the typed code and set the label directly.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import realtek.smart.welmerex.com.widget.R

class MFCommonVerificationCodeView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(ctx, attrs, defStyle) {
    var codeEditView: EditText
    var codeTextView: TextView

    init {
        // inflate attaches the layout's views under this view, so the lookups below find them
        // among its children.
        inflate(ctx, R.layout.mf_common_verification_code_view, this)
        codeEditView = findViewById(R.id.et_verification_code)
        codeTextView = findViewById(R.id.tv_verification_code)
    }
}
