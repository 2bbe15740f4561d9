/*
 * Inflates a layout holding a dot view and a text view and enables or disables the container and
 * both children together.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import realtek.smart.welmerex.com.widget.R

class MFDisorderTextView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(ctx, attrs, defStyle) {
    var dotView: TextView
    var textView: TextView

    init {
        inflate(ctx, R.layout.mf_disorder_text_view, this)
        dotView = findViewById(R.id.v_dot)
        textView = findViewById(R.id.tv_text)
    }

    /**
     * All three flags are set so the children's styling follows the container; isViewEnable reads
     * only the container.
     */
    fun setViewEnable(enable: Boolean) {
        this.isEnabled = enable
        dotView.isEnabled = enable
        textView.isEnabled = enable
    }

    fun isViewEnable() = this.isEnabled
}
