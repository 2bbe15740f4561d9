/*
 * Plays a looping Lottie dots animation from the lottie asset folder, running it while the window
 * has focus and pausing it when focus goes away. A listener set through setAnimCompleteListener
 * runs on the first frame whose fraction is exactly 1.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

class BounceDotsLoadingView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LottieAnimationView(ctx, attrs, defStyle) {

    companion object{
        const val ANIM_DIRECTORY = "lottie"
    }

    private var onAnimComplete = {}

    init{
        setAnimation("$ANIM_DIRECTORY/BounceDotsLoading.json")
        setRepeatCount(LottieDrawable.INFINITE)
        addAnimatorUpdateListener {
            if (it.animatedFraction == 1f){
                onAnimComplete()
                // Removes every update listener, this one included, so the callback does not run
                // again on later loops.
                removeAllUpdateListeners()
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (isAnimating) return
            playAnimation()
        } else {
            pauseAnimation()
        }
    }

    fun setAnimCompleteListener(listener: () -> Unit) = apply { onAnimComplete = listener }
}
