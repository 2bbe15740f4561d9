/*
 * Shows a looping arrow animation for the QoS screen. The first pass runs the whole clip, and each
 * later loop repeats frames 26 to 75. A caller-supplied callback runs whenever a pass reaches its
 * end, and play and stop show or hide the view around the animation.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.airbnb.lottie.LottieAnimationView

class X5QoSArrowLottieView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(ctx, attrs, defStyleAttr) {
    /**
     * Runs from the update listener each time animatedFraction hits 1, so with infinite repeat it
     * can fire once per loop, not just once.
     */
    private var onAnimComplete: () -> Unit = {}

    init {
        setAnimation("lottie/HomeQosArrow.json")
        repeatCount = ValueAnimator.INFINITE

        addAnimatorUpdateListener {
            if (it.animatedFraction == 1F) {
                onAnimComplete()
            }
        }

        addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
                // After the first pass, loop only over frames 26..75
                if (minFrame != 26f)
                    setMinAndMaxFrame(26, 75)
            }
        })
    }

    fun setAnimCompleteListener(listener: () -> Unit) {
        onAnimComplete = listener
    }

    fun play() {
        visibility = View.VISIBLE

        // The view is made visible even when it is already animating, but the running loop is left
        // alone rather than restarted.
        if (isAnimating) {
            return
        }

        progress = 0F

        playAnimation()
    }

    fun stop() {
        cancelAnimation()
        visibility = View.GONE
    }
}
