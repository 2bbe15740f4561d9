/*
 * Shows a ProgressBar with a text label of the same value plus a percent sign, both inflated from
 * mf_progress_view.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import realtek.smart.welmerex.com.widget.R

/**
 * 带百分比文字的进度条
 */
class MFProgressView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(ctx, attrs, defStyleAttr) {

    private val mBarView: ProgressBar
    private val mProgressView: TextView

    init {
        FrameLayout.inflate(context,R.layout.mf_progress_view, this)
        mBarView = findViewById(R.id.progress_bar)
        mProgressView = findViewById(R.id.tv_progress)
    }

    fun setProgress(progress: Int) {
        mBarView.progress = progress
        // The label shows the value as given. For example, 150 reads "150%", while ProgressBar
        // limits the bar itself to its maximum.
        mProgressView.text = "$progress%"
    }

}
