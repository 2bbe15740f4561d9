/*
 * Wraps a message editor, a read-only mask text view and a send button in one inflated layout.
 * Callers set the text, colour, focus and length limit through thin setters. setContentMask swaps
 * which of the editor and mask is visible, and the send callback is stored and invoked by the
 * button's click listener.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R

class MFSmsSendWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val mContentContainer: ConstraintLayout
    private val mContentEditView: EditText
    private val mContentMaskView: TextView
    private val mSendButton: Button
    /**
     * Starts as a no-op, so tapping send before setSendClick is called does nothing.
     */
    private var mSendClick: () -> Unit = {}

    init {
        inflate(context, R.layout.product_mf_sms_send_widget, this)
        mContentContainer = findViewById(R.id.constraint_layout)
        mContentEditView = findViewById(R.id.et_msg_content)
        mContentMaskView = findViewById(R.id.tv_msg_content_mask)
        mSendButton = findViewById(R.id.btn_send)
        // The listener reads the field on every click, so a later setSendClick takes effect
        // without re-registering.
        mSendButton.setOnClickListener {
            mSendClick()
        }
    }

    fun setHint(hint: String) {
        mContentEditView.hint = hint
    }

    fun setContentMaxHeight(len: Int) {
        // len goes through WidgetSizeUtils.dimen2px before it becomes the container's maxHeight in
        // pixels.
        mContentContainer.maxHeight = WidgetSizeUtils.dimen2px(len)
    }

    fun setContent(content: String) {
        mContentEditView.setText(content)
    }

    fun getContent(): String {
        // Reads the editor even while the mask is showing, so it returns the hidden edited text,
        // not the mask text.
        return mContentEditView.text?.toString() ?: ""
    }

    fun setContentMask(showMask: Boolean) {
        if (showMask) {
            mContentEditView.visibility = GONE
            mContentMaskView.visibility = VISIBLE
        } else {
            mContentEditView.visibility = VISIBLE
            mContentMaskView.visibility = GONE
        }
    }

    fun setContentMaskContent(content: String) {
        mContentMaskView.text = content
    }

    fun setContentColor(color: Int) {
        mContentEditView.setTextColor(color)
    }

    fun setContentAndColor(content: String, color: Int) {
        mContentEditView.setText(content)
        mContentEditView.setTextColor(color)
    }

    fun setContentRequestFocus(focus: Boolean) {
        if (focus) {
            mContentEditView.requestFocus()
        } else {
            mContentEditView.clearFocus()
        }
    }

    fun setMaxContentLength(maxLength: Int) {
        // Replaces the whole filter array, leaving only this length cap on the editor.
        mContentEditView.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setSendClick(click: () -> Unit) {
        mSendClick = click
    }

    fun setSendViewEnable(enable: Boolean) {
        mSendButton.isEnabled = enable
    }
}
