/*
 * A compound view that shows either a progress bar with a percentage label or a plain button.
 * Callers switch between the two with showProgressView, drive the bar through setMax and
 * setProgress, and listen for button taps through the throttled click stream.
 */
package com.welmerex.terminal.widget.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.widget.R

class MFProgressButtonView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr) {
    private var progressContainer: ViewGroup
    private var progressBarView: ProgressBar
    private var progressTxtView: TextView
    private var descView: Button

    init {
        // Inflates the layout straight into this FrameLayout, so the four lookups below have to
        // run after it or they would find nothing.
        inflate(context, R.layout.mf_progress_button_view, this)
        progressContainer = findViewById(R.id.fl_progress)
        progressBarView = findViewById(R.id.progress_bar)
        progressTxtView = findViewById(R.id.tv_progress)
        descView = findViewById(R.id.btn_desc)
    }

    fun showProgressView(show:Boolean){
        if (show){
            progressContainer.visibility = View.VISIBLE
            descView.visibility = View.GONE
        }else{
            progressContainer.visibility = View.GONE
            descView.visibility = View.VISIBLE
        }
    }

    fun setMax(max: Int){
        progressBarView.max = max
    }

    /**
     * The label shows the raw progress value followed by a percent sign, so 42 becomes 42%.
     */
    fun setProgress(progress: Int){
        progressBarView.progress = progress
        progressTxtView.text = "${progress}%"
    }

    fun setDescText(text:String){
        descView.text = text
    }

    fun setViewEnable(enable:Boolean){
        isEnabled = enable
        descView.isEnabled = enable
    }

    /**
     * Taps that come within 500 ms of a tap that went through are dropped, and each call builds a
     * new stream from the button.
     */
    fun getDescClicks() = descView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
}
