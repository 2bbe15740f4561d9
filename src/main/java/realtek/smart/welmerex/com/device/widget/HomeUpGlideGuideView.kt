/*
 * A guide overlay that loops a Lottie animation and decides which touches it consumes. On the
 * first global layout it records window rectangles for the title bar, QoS icon and page-2 jump
 * button inside the home page container. A gesture detector returns true for a down event only
 * when it falls inside one of those rectangles, and onTouchEvent returns that result. play shows
 * the view and starts the animation from frame zero unless it is already running. stop cancels the
 * animation and hides the view.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.jakewharton.rxbinding4.view.globalLayouts

import io.reactivex.rxjava3.disposables.Disposable

import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R

class HomeUpGlideGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val lottieView: LottieAnimationView

    //由本View拦截触摸的区域
    private var mDisableTouchRect: MutableList<RectF> = mutableListOf()
    private val mGestureDetector: GestureDetector

    init {
        View.inflate(context, R.layout.x1_home_up_glide_guide_view, this)
        lottieView = findViewById(R.id.x1_home_up_glide_lottie_view)

        lottieView.setAnimation("lottie/HomeUpGlideGuide.json")
        // LottieDrawable.INFINITE makes the guide loop until stop cancels it.
        lottieView.repeatCount = LottieDrawable.INFINITE

        fun addDisableRectF(view: View) {
            val coord = WidgetSizeUtils.getAdapterLocationInWindow(view)
            val width = WidgetSizeUtils.getMeasuredWidth(view).toFloat()
            val height = WidgetSizeUtils.getMeasuredHeight(view).toFloat()
            mDisableTouchRect.add(
                RectF(
                    coord[0].toFloat(),
                    coord[1].toFloat(),
                    coord[0] + width,
                    coord[1] + height
                )
            )
        }

        var disposable: Disposable? = null
        // Disposing on the first emission means the three rectangles are collected once, so later
        // layout passes never add duplicates.
        disposable = this.globalLayouts().subscribe {
            disposable?.dispose()

            val rootView = ctx().findViewById<ViewGroup>(R.id.x1_home_page1_container)
            val titleBar = rootView.findViewById<View>(R.id.title_bar)
            val qos = rootView.findViewById<View>(R.id.iv_qos)
            val jumpToPage2 = rootView.findViewById<View>(R.id.iv_jump_to_page_2)

            addDisableRectF(titleBar)
            addDisableRectF(qos)
            addDisableRectF(jumpToPage2)
        }

        mGestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    // Before the first layout the list is empty, so every down event returns
                    // false.
                    for (f in mDisableTouchRect) {
                        if (f.contains(e.x, e.y)) {
                            return true
                        }
                    }
                    return false
                }
            }
        )
    }

    fun play() {
        visibility = VISIBLE
        // Calling play while the animation runs only makes the view visible again and does not
        // restart from frame zero.
        if (lottieView.isAnimating) {
            return
        }
        lottieView.progress = 0f
        lottieView.playAnimation()
    }

    fun stop() {
        lottieView.cancelAnimation()
        visibility = GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The result for a down event comes from onDown, and it decides whether this view keeps
        // receiving the rest of that gesture.
        return mGestureDetector.onTouchEvent(event)
    }
}
