/*
 * Wraps the segmented bar, together with on and off button views inflated from a layout, and
 * converts between bar levels and a pair of strings (switch, light level). setProgress turns
 * incoming strings into a bar level. A released drag that changes the level is turned back into
 * ("0" or "1", level string) and passed to the registered listener.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import realtek.smart.welmerex.com.device.R

class AmbientLightingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0):
        FrameLayout(context, attrs, defStyleAttr) {

    // 开灯按钮
    private val mOnView: View

    // 关灯按钮
    private val mOffView: View

    // 灯具视图
    private val mMemberView: AmbientLightingMemberView

    // 事件监听
    private var listener: (String, String) -> Unit = { _, _ ->}

    // 根据灯具档位获取ledLightLevel
    private fun getLedLightLevel(progress: Int): String {
        // Level 0 maps to "25", the same as level 1; otherwise level × 25, so 4 gives "100".
        return if (progress == 0) "25" else (progress * 25).toString()
    }

    // 设置档位变化监听器
    fun setProgressChangeListener(listener: (String, String) -> Unit) {
        this.listener = listener
    }

    fun setProgress(ledSwitch: String?, ledLightLevel: String?) {
        var switch = ledSwitch
        var light = ledLightLevel
        // Either value missing is treated as switched off.
        if (switch == null || ledLightLevel == null) {
            switch = "0"
            light = "0"
        }
        // 解析灯档
        var progress = 0
        try {
            if ("1" == switch) {
                // Only switch "1" lights the bar. For example, "75" / 25 = 3 and "30" gives 1.
                // Non-numeric text throws, is caught, and leaves level 0; out-of-range results are
                // clamped by the bar.
                progress = light!!.toInt() / 25
            }
        } catch (ignore: Exception) {

        }
        mMemberView.setProgress(progress)
    }

    init {
        // 布局初始化
        inflate(context, R.layout.x1_home_ambient_lighting_view, this)

        // 开关灯按钮
        mOnView = findViewById(R.id.v_ambient_lighting_on)
        mOffView = findViewById(R.id.v_ambient_lighting_off)

        // 氛围灯视图
        mMemberView = findViewById(R.id.ambient_lighting_member_view)
        mMemberView.setProgressChangeListener {
            sceneLevel, sceneStatus ->
            run {
                // 灯光档未变化
                if (sceneLevel == sceneStatus) {
                    // No callback when the level at release equals the level at press.
                    return@run
                }
                var ledSwitch = if (sceneLevel == 0) "0" else "1"
                val ledLightLevel = if ("0" == ledSwitch) {
                    // When the switch turns off, the level from before the drag is reported
                    // instead, e.g. dragging from 3 to 0 sends ("0", "75").
                    getLedLightLevel(sceneStatus)
                } else {
                    getLedLightLevel(sceneLevel)
                }
                this.listener(ledSwitch, ledLightLevel)
            }
        }

    }
}
