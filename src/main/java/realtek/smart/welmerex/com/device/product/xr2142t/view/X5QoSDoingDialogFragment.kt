/*
 * Plays a one-shot animation in a dialog and closes the dialog when the animation ends. The
 * dismiss callback runs in onDismiss, so it follows every dismissal, including the automatic one
 * after the animation. The setters return the fragment so calls can be chained before show.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.DialogInterface
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.airbnb.lottie.LottieAnimationView

import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.device.R

class X5QoSDoingDialogFragment : BaseDialogFragment() {

    companion object {
        const val ANIM_DIRECTORY = "lottie"
    }

    private var dismissClick: () -> Unit = {}
    private var onAnimComplete: () -> Unit = {}

    override fun getContentLayoutId(): Int {
        return R.layout.x1_game_accelerator_lottie_screen_dialog_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        val lottieView: LottieAnimationView = root.findViewById(R.id.lottie_animation_view)
        // The image folder is set before the JSON, so the animation's image assets are loaded from
        // the HomeQosDoing subfolder.
        lottieView.imageAssetsFolder = "$ANIM_DIRECTORY/HomeQosDoing"
        lottieView.setAnimation("$ANIM_DIRECTORY/HomeQosDoing.json")


        lottieView.addAnimatorUpdateListener {
            if (it.animatedFraction == 1F) {
                // Removing the listeners first makes onAnimComplete and dismiss run once, even if
                // the final fraction is reported more than once.
                lottieView.removeAllUpdateListeners()
                onAnimComplete()
                dismiss()
            }
        }

        lottieView.playAnimation()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissClick()
    }

    fun setAnimCompleteListener(listener: () -> Unit):X5QoSDoingDialogFragment {
        onAnimComplete = listener
        return this
    }

    fun dismissClick(click: () -> Unit):X5QoSDoingDialogFragment {
        dismissClick = click
        return this
    }

    fun show(ctx: FragmentActivity, cancelable:Boolean = false):X5QoSDoingDialogFragment {
        // The default false means back presses and outside taps do not close the dialog while the
        // animation plays.
        isCancelable = cancelable
        show(ctx.supportFragmentManager, javaClass.simpleName)
        return this
    }

}
