/*
 * Placeholder shown when the home device list is empty, which forwards two events to replaceable
 * callbacks: taps on the add-device area and window visibility changes. Both callbacks start as
 * no-ops, so events that arrive before a setter is called are dropped.
 */
package realtek.smart.welmerex.com.device

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 首页设备为空时需要显示的布局view
 */
internal class MifonHomeDeviceEmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 管理监听
     */
    private var mUserManagerListener: (view: View) -> Unit = {}
    /**
     * view可见或者不可见监听
     */
    private var mVisibilityChangedListener: (visibility: Int) -> Unit = {}

    init {
        inflate(context, R.layout.mifon_home_device_empty_view, this)
        // The field is read at tap time, so a listener set after construction still takes effect.
        findViewById<View>(R.id.home_fl_add_device).setOnClickListener {
            mUserManagerListener(it)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Forwards the window visibility value, e.g. View.VISIBLE or View.GONE, after the
        // framework's own handling.
        mVisibilityChangedListener(visibility)
    }

    /**
     * 设置用户管理监听
     */
    fun setUserManagerListener(listener: (view: View) -> Unit) {
        // Replaces any earlier listener; only one is kept.
        this.mUserManagerListener = listener
    }

    /**
     * 设置view可见或者不可见监听
     */
    fun setVisibilityChangedListener(listener: (visibility: Int) -> Unit) {
        // Replaces any earlier listener; only one is kept.
        this.mVisibilityChangedListener = listener
    }
}
