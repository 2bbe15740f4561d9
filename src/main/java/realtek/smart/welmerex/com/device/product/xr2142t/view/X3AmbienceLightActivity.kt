/*
 * Screen that shows and edits an ambience light setting. It fetches an AmbienceLightInfo through
 * AmbienceLightViewModel, keeps it in the shared AmbienceLightViewModel.ambienceLight, and draws
 * from it the on/off switch, four colour choices, two work modes and four rhythm speeds. A tap
 * that changes a value edits that shared object in place, sends the whole object with
 * setAmbienceLightInfo, puts the old value back if the send fails, and redraws through fillData.
 * initialData draws after a fetch and places the speed pill without motion, while fillData draws
 * after a send and animates the pill. Every view is bound in initWidgets before any draw method
 * runs, and every subscription is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AmbienceLightInfo
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightColor
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightRhythm
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightViewModel
import realtek.smart.welmerex.com.widget.widget.CommonImageAndTextView
import realtek.smart.welmerex.com.widget.widget.SwitchView

class X3AmbienceLightActivity : BaseMifonActivity() {

    /**
     * Large preview whose background follows the selected colour through getCoverBackgroundRes, or
     * a fixed colour resource while the light is disabled.
     */
    private lateinit var mCoverView: ImageView

    private lateinit var mAmbienceSwitchView: SwitchView
    /**
     * Set to GONE whenever the light is disabled, which hides every colour, mode and speed control
     * at once.
     */
    private lateinit var mAmbienceVisibleLayout: LinearLayout
    private lateinit var mAmbienceGreenView: CommonImageAndTextView
    private lateinit var mAmbienceYellowView: CommonImageAndTextView
    private lateinit var mAmbiencePurpleView: CommonImageAndTextView
    private lateinit var mAmbienceBlueView: CommonImageAndTextView
    private lateinit var mAmbienceLightingView: CommonImageAndTextView
    private lateinit var mAmbienceRhythmView: CommonImageAndTextView

    /**
     * Speed row, visible only in rhythm mode; the pill methods post to it and check its isLaidOut
     * state before reading or animating positions.
     */
    private lateinit var mRhythmVisibleLayout: RelativeLayout
    private lateinit var mRhythmFL: FrameLayout
    /**
     * Pill that sits under the selected speed label; its x is set directly by
     * setRhythmSwitchWithNoAnimation and animated by setRhythmSwitch.
     */
    private lateinit var mRhythmSwitchView: FrameLayout
    private lateinit var mRhythmSwitchText: TextView

    private lateinit var mRhythmPeaceText: TextView
    private lateinit var mRhythmFastText: TextView
    private lateinit var mRhythmSwiftText: TextView
    private lateinit var mRhythmFlashText: TextView

    /**
     * The current info is not kept on this instance but in AmbienceLightViewModel.ambienceLight,
     * reached through the class, so every handler here reads and writes that one shared object.
     */
    private val mViewModel = AmbienceLightViewModel()

    /**
     * Pixels per dp, 0 until initData runs; turns the 22 dp pill offset into pixels, for example
     * 22 * 2.75 = 60.5 px. The posted pill blocks read it when they run, not when they are posted.
     */
    private var mDensity = 0f

    override fun getContentLayoutId(): Int {
        return R.layout.x3_ambience_light_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mCoverView = findViewById(R.id.ambience_light_preview)

        mAmbienceSwitchView = findViewById(R.id.ambience_light_switch)
        mAmbienceVisibleLayout = findViewById(R.id.ambience_light_switch_visible)
        mAmbienceGreenView = findViewById(R.id.ambience_green)
        mAmbienceYellowView = findViewById(R.id.ambience_yellow)
        mAmbiencePurpleView = findViewById(R.id.ambience_purple)
        mAmbienceBlueView = findViewById(R.id.ambience_blue)
        mAmbienceLightingView = findViewById(R.id.ambience_light_mode_lighting)
        mAmbienceRhythmView = findViewById(R.id.ambience_light_mode_Rhythm)

        mRhythmVisibleLayout = findViewById(R.id.rhythm_adjustment_rl)
        mRhythmFL = findViewById(R.id.rhythm_fl)
        mRhythmSwitchView = findViewById(R.id.rhythm_switch_layout)
        mRhythmSwitchText = findViewById(R.id.rhythm_switch_text)
        mRhythmPeaceText = findViewById(R.id.rhythm_peace)
        mRhythmFastText = findViewById(R.id.rhythm_fast)
        mRhythmSwiftText = findViewById(R.id.rhythm_swift)
        mRhythmFlashText = findViewById(R.id.rhythm_flash)

        // First fetch; nothing is drawn until its result arrives.
        getAmbienceLight()

        viewEvents()
    }

    override fun initData() {
        super.initData()
        mDensity = this.resources.displayMetrics.density
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on each return to the foreground so that a setting changed while the
        // screen was away is redrawn.
        getAmbienceLight()
    }

    private fun getAmbienceLight() {
        // The callback receives a Result; on success the fetched object replaces the shared one
        // before drawing, so later click handlers edit and send that same object.
        mViewModel.getAmbienceLightInfo(mCompositeDisposable) {
            if (it.isSuccess) {
                AmbienceLightViewModel.ambienceLight = it.getOrNull()!!
                initialData(AmbienceLightViewModel.ambienceLight)
            } else {
                // On failure nothing is drawn and finishDelayed is called instead.
                finishDelayed()
            }
        }
    }

    /**
     * Draws a freshly fetched state and jumps the pill into place without animation. ledCoLor and
     * ledWorkMode must be non-null when the light is enabled, and ledLight must be non-null in
     * rhythm mode, or the !! throws.
     */
    internal fun initialData(data: AmbienceLightInfo) {
        mAmbienceSwitchView.isChecked = data.isEnable()
        mAmbienceVisibleLayout.visibility = if (data.isEnable()) View.VISIBLE else View.GONE
        if (data.isEnable()) {
            mCoverView.setBackgroundResource(mViewModel.getCoverBackgroundRes(data.ledCoLor!!))
            setAmbienceLight(data.ledCoLor!!)
            setLightMode(data.ledWorkMode!!)
            // With the light enabled but in lighting mode the speed row is GONE and the pill is
            // not moved.
            mRhythmVisibleLayout.visibility = if (data.isRhythm()) View.VISIBLE else View.GONE
            if (data.isRhythm()) {
                setRhythmSwitchWithNoAnimation(data.ledLight!!)
            }
        } else {
            // When disabled only the switch and the cover change; the colour and mode icons keep
            // their last images but stay hidden under the GONE layout.
            mCoverView.setBackgroundResource(R.color.app_color_FF_1D1D20)
        }
    }

    /**
     * Same drawing as initialData except that the pill animates; every click handler calls it
     * after its send, whether the send succeeded or was rolled back.
     */
    internal fun fillData(data: AmbienceLightInfo) {
        mAmbienceSwitchView.isChecked = data.isEnable()
        mAmbienceVisibleLayout.visibility = if (data.isEnable()) View.VISIBLE else View.GONE
        if (data.isEnable()) {
            mCoverView.setBackgroundResource(mViewModel.getCoverBackgroundRes(data.ledCoLor!!))
            setAmbienceLight(data.ledCoLor!!)
            setLightMode(data.ledWorkMode!!)
            mRhythmVisibleLayout.visibility = if (data.isRhythm()) View.VISIBLE else View.GONE
            if (data.isRhythm()) {
                setRhythmSwitchLocation(data.ledLight!!)
            }
        } else {
            mCoverView.setBackgroundResource(R.color.app_color_FF_1D1D20)
        }
    }

    // Each handler changes the shared state, sends it, and restores the previous value if sending fails
    private fun viewEvents() {
        // throttleFirst lets the first tap in each 500 ms window through and drops the rest, so
        // taps at 0, 300 and 600 ms send twice. The switch handler always toggles and sends, with
        // no check against the current state.
        mAmbienceSwitchView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                val isEnable = this.isEnable()
                this.setEnable(!isEnable)
                // The object sent is the shared object already holding the new value, so the later
                // fillData shows either the new value or, after a failure, the restored one.
                mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                    if (it.isFailure) {
                        // isEnable was captured before the toggle, so a failed send restores
                        // exactly the value shown before the tap.
                        AmbienceLightViewModel.ambienceLight.setEnable(isEnable)
                    }
                    fillData(AmbienceLightViewModel.ambienceLight)
                }
            }
        }, { }).addTo(mCompositeDisposable)

        mAmbienceGreenView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                // Tapping the colour that is already selected sends nothing and does not redraw.
                if (!isGreen()) {
                    // This local holds the previous colour for rollback and shadows the property
                    // of the same name inside apply.
                    val ledCoLor = this.ledCoLor
                    this.ledCoLor = AmbienceLightColor.Green.color
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledCoLor = ledCoLor
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        // Same send-and-rollback pattern as green, for yellow.
        mAmbienceYellowView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isYellow()) {
                    val ledCoLor = this.ledCoLor
                    this.ledCoLor = AmbienceLightColor.Yellow.color
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledCoLor = ledCoLor
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        // Same pattern for purple.
        mAmbiencePurpleView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isPurple()) {
                    val ledCoLor = this.ledCoLor
                    this.ledCoLor = AmbienceLightColor.Purple.color
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledCoLor = ledCoLor
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        // Same pattern for blue.
        mAmbienceBlueView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isBlue()) {
                    val ledCoLor = this.ledCoLor
                    this.ledCoLor = AmbienceLightColor.Blue.color
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledCoLor = ledCoLor
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        mAmbienceLightingView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isLighting()) {
                    val ledWorkMode = this.ledWorkMode
                    // "0" is the value setLightMode draws as lighting mode.
                    this.ledWorkMode = "0"
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledWorkMode = ledWorkMode
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        mAmbienceRhythmView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isRhythm()) {
                    val ledWorkMode = this.ledWorkMode
                    // "1" is the value setLightMode draws as rhythm mode; once stored, fillData
                    // shows the speed row and moves the pill to the current ledLight.
                    this.ledWorkMode = "1"
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledWorkMode = ledWorkMode
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        // The four speed handlers follow the colour pattern on ledLight, and fillData then
        // animates the pill to the stored speed, whether that is the new one or the restored one.
        mRhythmPeaceText.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isPeace()) {
                    val ledLight = this.ledLight
                    this.ledLight = AmbienceLightRhythm.Peace.rhythm
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledLight = ledLight
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        mRhythmFastText.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isFast()) {
                    val ledLight = this.ledLight
                    this.ledLight = AmbienceLightRhythm.Fast.rhythm
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledLight = ledLight
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        mRhythmSwiftText.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isSwift()) {
                    val ledLight = this.ledLight
                    this.ledLight = AmbienceLightRhythm.Swift.rhythm
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledLight = ledLight
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

        mRhythmFlashText.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            AmbienceLightViewModel.ambienceLight.apply {
                if (!isFlash()) {
                    val ledLight = this.ledLight
                    this.ledLight = AmbienceLightRhythm.Flash.rhythm
                    mViewModel.setAmbienceLightInfo(mCompositeDisposable, this) {
                        if (it.isFailure) {
                            AmbienceLightViewModel.ambienceLight.ledLight = ledLight
                        }
                        fillData(AmbienceLightViewModel.ambienceLight)
                    }
                }
            }
        }, { }).addTo(mCompositeDisposable)

    }

    /**
     * Every colour is reset to its off image first so that at most one shows as on; a colour
     * matching none of the four leaves all of them off.
     */
    private fun setAmbienceLight(color: String) {
        mAmbienceGreenView.setImageRes(R.drawable.x1_air_ambience_light_color_green_off)
        mAmbienceYellowView.setImageRes(R.drawable.x1_air_ambience_light_color_yellow_off)
        mAmbiencePurpleView.setImageRes(R.drawable.x1_air_ambience_light_color_purple_off)
        mAmbienceBlueView.setImageRes(R.drawable.x1_air_ambience_light_color_blue_off)

        when (color) {
            AmbienceLightColor.Green.color -> {
                mAmbienceGreenView.setImageRes(R.drawable.x1_air_ambience_light_color_green_on)
            }
            AmbienceLightColor.Yellow.color -> {
                mAmbienceYellowView.setImageRes(R.drawable.x1_air_ambience_light_color_yellow_on)
            }
            AmbienceLightColor.Purple.color -> {
                mAmbiencePurpleView.setImageRes(R.drawable.x1_air_ambience_light_color_purple_on)
            }
            AmbienceLightColor.Blue.color -> {
                mAmbienceBlueView.setImageRes(R.drawable.x1_air_ambience_light_color_blue_on)
            }
        }
    }

    /**
     * Both modes are reset to off first; a mode other than "0" or "1" leaves both off.
     */
    private fun setLightMode(mode: String) {
        mAmbienceLightingView.setImageRes(R.drawable.x1_air_ambience_light_mode_lighting_off)
        mAmbienceRhythmView.setImageRes(R.drawable.x1_air_ambience_light_mode_rhythm_off)

        when (mode) {
            "0" -> {
                mAmbienceLightingView.setImageRes(R.drawable.x1_air_ambience_light_mode_lighting_on)
            }
            "1" -> {
                mAmbienceRhythmView.setImageRes(R.drawable.x1_air_ambience_light_mode_rhythm_on)
            }
        }
    }

    /**
     * Posting defers the read until the row has been laid out, so the label x values are real. The
     * pill's left edge goes 22 dp left of the label: a Fast label at x 300 on a density-3 screen
     * gives 300 - 66 = 234. A status matching none of the four leaves the pill where it is.
     */
    private fun setRhythmSwitchWithNoAnimation(status: String) {
        mRhythmVisibleLayout.post {
            when (status) {
                AmbienceLightRhythm.Peace.rhythm -> {
                    mRhythmSwitchView.x = mRhythmPeaceText.x - 22 * mDensity
                }
                AmbienceLightRhythm.Fast.rhythm -> {
                    mRhythmSwitchView.x = mRhythmFastText.x - 22 * mDensity
                }
                AmbienceLightRhythm.Swift.rhythm -> {
                    mRhythmSwitchView.x = mRhythmSwiftText.x - 22 * mDensity
                }
                AmbienceLightRhythm.Flash.rhythm -> {
                    mRhythmSwitchView.x = mRhythmFlashText.x - 22 * mDensity
                }
            }
        }
    }

    /**
     * Reads the label positions after being posted to the layout, so a speed row that has just
     * become visible has been laid out and its x values are real.
     */
    private fun setRhythmSwitchLocation(status: String) {
        mRhythmVisibleLayout.post {
            when (status) {
                AmbienceLightRhythm.Peace.rhythm -> {
                    setRhythmSwitch(mRhythmPeaceText.x - 22 * mDensity)
                }
                AmbienceLightRhythm.Fast.rhythm -> {
                    setRhythmSwitch(mRhythmFastText.x - 22 * mDensity)
                }
                AmbienceLightRhythm.Swift.rhythm -> {
                    setRhythmSwitch(mRhythmSwiftText.x - 22 * mDensity)
                }
                AmbienceLightRhythm.Flash.rhythm -> {
                    setRhythmSwitch(mRhythmFlashText.x - 22 * mDensity)
                }
            }
        }
    }

    /**
     * The animation is skipped while the speed row is not laid out yet, rather than sliding the
     * pill to the left edge. A zero target is a real position: Peace at 44 px on a density-2
     * screen gives 44 - 22 * 2 = 0, which is animated.
     */
    private fun setRhythmSwitch(displacement: Float) {
        if (mRhythmVisibleLayout.isLaidOut) {
            // ofFloat with a single value starts from the view's current x, so the pill slides
            // from wherever it is to the target over 100 ms; "X" resolves to the view's setX.
            val objectAnimator = ObjectAnimator.ofFloat(mRhythmSwitchView, "X", displacement)
            objectAnimator.duration = 100
            objectAnimator.start()
        }
    }
}
