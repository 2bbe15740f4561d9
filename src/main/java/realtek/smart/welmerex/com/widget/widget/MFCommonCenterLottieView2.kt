/*
 * A Lottie animation view that is set up through chained calls and that plays or pauses as its
 * window gains or loses focus.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

class MFCommonCenterLottieView2 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LottieAnimationView(ctx, attrs, defStyle) {
    fun initLottieView(assetName: String, repeat: Int): MFCommonCenterLottieView2 {
        val view = this
        view.setAnimation(assetName)
        view.repeatCount = repeat
        return this
    }

    /**
     * Starts playback on gaining focus unless it is already running, and pauses on losing focus,
     * so the animation halts while another window holds focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (!isAnimating) {
                playAnimation()
            }
        } else {
            pauseAnimation()
        }
    }

    fun setAnimCompleteListener(listener: (() -> Unit)): MFCommonCenterLottieView2 {
        addAnimatorUpdateListener {
            // Runs on every update whose fraction is exactly 1, so a repeating animation can call
            // the listener more than once, and each call to this method adds another listener.
            if (it.animatedFraction == 1f) {
                listener()
            }
        }
        return this
    }
}
