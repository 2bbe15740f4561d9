/*
 * Activity base that hides the soft keyboard when a touch starts outside the focused EditText.
 * Each ACTION_DOWN is checked against that view's bounds before dispatch. The event always goes on
 * to super, so the touch still reaches its target.
 */
package realtek.smart.welmerex.com.base.base.feature

import android.content.Context
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import realtek.smart.welmerex.com.base.base.BaseMifonActivity

abstract class SupportKeyboardActivity : BaseMifonActivity() {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //获取触摸动作，如果ACTION_UP，返回的是Int 1，如果ACTION_DOWN的话，返回的是Int 0
        if (ev.action == MotionEvent.ACTION_DOWN) {

            val v = currentFocus
            if (v == null) {
                return super.dispatchTouchEvent(ev)
            } else if (isShouldHideKeyboard(v, ev)) {
                //隐藏键盘
                hideKeyboard(v.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * @param v 被点击的视图
     * @param event 触摸点的坐标
     * @return true 需要隐藏键盘 否则false
     */
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        //如果是Edit Text视图
        return if (v is EditText) {
            //获取当前视图上下左右的坐标
            val location = intArrayOf(0, 0)
            // The bounds are compared with the event's x and y. For example, an EditText at (100,
            // 400) sized 300x80 spans x 100–400 and y 400–480. A tap at (50, 420) is outside, so
            // the keyboard hides. The comparisons are strict, so a tap exactly on the border also
            // counts as outside.
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            //下方
            val bottom = top + v.height
            //水平方向右边
            val right = left + v.width
            //不是当前点击的视图坐标范围内
            !(event.x > left && event.x < right && event.y > top && event.y < bottom)
            // 保留点击editText的事件
        } else {
            // Focus on any view other than an EditText never hides the keyboard.
            false
        }
    }

    /**
     * 隐藏键盘
     *
     * @param token 当前焦点视图的windowToken
     */
    private fun hideKeyboard(token: IBinder?) {
        // Skipped while the activity is finishing.
        if (isFinishing) {
            return
        }
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
