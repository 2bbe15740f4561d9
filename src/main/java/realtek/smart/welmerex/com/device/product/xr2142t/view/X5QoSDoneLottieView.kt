/*
 * Toggles an animation between QoS on and off states. qosOn plays the clip forward, and qosOff
 * plays it in reverse and stops the linked arrow view at once. When a run reaches its end, the
 * arrow starts only if the state is on, and the completion callback runs in both directions. Both
 * toggles are ignored while a run is playing or when the state already matches.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

class X5QoSDoneLottieView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(ctx, attrs, defStyleAttr) {
    /**
     * Stays true after the first qosOff, so later calls alternate the speed. For example, speed 1
     * on qosOn, -1 on qosOff, back to 1 on the next qosOn.
     */
    private var isReverseAnimation = false
    private var isQosOn = false
    /**
     * Starts true, so qosOff does nothing until qosOn has run once.
     */
    private var isQosOff = true
    private var onAnimComplete: () -> Unit = {}
    private var arrowLottieView: X5QoSArrowLottieView? = null

    init {
        imageAssetsFolder = "lottie/HomeQosDone"
        setAnimation("lottie/HomeQosDone.json")

        addAnimatorUpdateListener {
            if (it.animatedFraction == 1F) {
                if(isQosOn) {
                    arrowLottieView?.play()
                }
                onAnimComplete()
            }
        }
    }

    fun isQosAccelerator() = isQosOn

    fun setArrowLottieView(v: X5QoSArrowLottieView) {
        arrowLottieView = v
    }

    fun setAnimCompleteListener(listener: () -> Unit) {
        onAnimComplete = listener
    }

    fun qosOn() {
        if (isQosOn) {
            return
        }

        if (isAnimating) {
            return
        }

        if (isReverseAnimation) {
            reverseAnimationSpeed()
        }

        playAnimation()

        modifyQosState(true)

    }

    fun qosOff() {
        if (isQosOff) {
            return
        }
        if (isAnimating) {
            return
        }

        reverseAnimationSpeed()

        playAnimation()

        modifyQosState(false)

        isReverseAnimation = true

        arrowLottieView?.stop()
    }

    /**
     * Keeps isQosOn and isQosOff opposite, so exactly one of the two guards blocks a repeated
     * call.
     */
    private fun modifyQosState(on: Boolean) {
        isQosOn = on
        isQosOff = !on
    }
}
