/*
 * Converts resource dimensions, dp and sp to pixels, and reads screen size and view measurements.
 * The overloads without a Context use the application returned by BaseApplication.getApp.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import realtek.smart.welmerex.com.core.base.BaseApplication

object WidgetSizeUtils {

    @JvmStatic
    fun dimen2px(id: Int): Int {
        return dimen2px(BaseApplication.getApp(), id)
    }

    @JvmStatic
    fun dimen2px(context: Context, id: Int): Int {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 pixel for a non-zero
        // size.
        return context.resources.getDimensionPixelSize(id)
    }

    fun dp2px(dp: Float): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28. Negative values truncate toward zero instead.
        return (dp * BaseApplication.getApp().resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Float {
        // The result stays a Float and follows the user's font scale, so 14 sp at density 2 and
        // font scale 1.15 gives 32.2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }

    /**
     * [width, height] in pixels.
     */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val dm = context.resources.displayMetrics
        return intArrayOf(dm.widthPixels, dm.heightPixels)
    }

    /**
     * Measures the view with no constraints, so it takes the size its content asks for.
     */
    fun measureView(view: View) {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Only after this call do getMeasuredWidth and getMeasuredHeight report the content size;
        // a view that was never measured reports 0.
        view.measure(spec, spec)
    }

    fun getMeasuredWidth(view: View): Int {
        return view.measuredWidth
    }

    fun getMeasuredHeight(view: View): Int {
        return view.measuredHeight
    }

    /**
     * [x, y] of the view's top-left corner in window coordinates.
     */
    fun getAdapterLocationInWindow(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }
}
