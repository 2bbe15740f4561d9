/*
 * A button that switches between a text button and a progress display with a bar and a percent
 * label. showProgressView makes exactly one of the two visible. setMax and setProgress drive the
 * bar, and getDescClickObservable delivers throttled taps from the text button.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.device.R

class ProgressButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressContainer: ViewGroup
    private val progressBarView: ProgressBar
    private val progressTxtView: TextView
    private val descView: Button

    init {
        inflate(context, R.layout.x1_progress_button_view, this)
        progressContainer = findViewById(R.id.fl_progress)
        progressBarView = findViewById(R.id.progress_bar)
        progressTxtView = findViewById(R.id.tv_progress)
        descView = findViewById(R.id.btn_desc)
    }

    fun showProgressView(show: Boolean) {
        if (show) {
            progressContainer.visibility = View.VISIBLE
            descView.visibility = View.GONE
        } else {
            progressContainer.visibility = View.GONE
            descView.visibility = View.VISIBLE
        }
    }

    fun setMax(max: Int) {
        progressBarView.max = max
    }

    fun setProgress(progress: Int) {
        progressBarView.progress = progress
        // The label shows the raw value, not a share of max. With max 200 and progress 50 it reads
        // "50%", and the bar clamps values beyond max while the label does not.
        progressTxtView.text = "$progress%"
    }

    fun setDescText(text: String) {
        descView.text = text
    }

    fun setViewEnable(enable: Boolean) {
        // The inner Button is disabled too, because taps come from descView and not from this
        // frame.
        isEnabled = enable
        descView.isEnabled = enable
    }

    /**
     * Only the first tap in each 500 ms window is emitted, which guards against double submits.
     */
    fun getDescClickObservable(): Observable<Unit> =
        descView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
}
