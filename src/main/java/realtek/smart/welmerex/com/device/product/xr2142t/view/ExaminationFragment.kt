/*
 * Runs a router examination screen with a circular percent view, six check-item labels that
 * animate into place and a score label, all driven by one view model. initWidgets binds the views
 * and then waits for the circle's first layout before starting the view model's examining task
 * with the circle's measured size. initData requests the examination and observes three LiveData
 * states: progress state redraws the circle, item state moves every label, and score state shows
 * the score. When the examining task reports completion, pageSwitch is posted true.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.globalLayouts
import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.setHeight
import realtek.smart.welmerex.com.base.utils.setWidth
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ExaminationViewModel
import realtek.smart.welmerex.com.device.widget.CircleTextView
import realtek.smart.welmerex.com.device.widget.ExaminationTextView
import realtek.smart.welmerex.com.widget.font.TypefaceManager

class ExaminationFragment : BaseMifonFragment() {
    /**
     * activityViewModels scopes this view model to the host activity, so other fragments in the
     * same activity share its states, including pageSwitch.
     */
    private val mViewModel by activityViewModels<ExaminationViewModel>()
    private lateinit var mScoreView: TextView

    override fun getContentLayoutId(): Int = R.layout.x1_examination_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mCircleTextView = root.findViewById(R.id.circle_text_view_percent)
        mWifiPwdStrengthView = root.findViewById(R.id.tv_wifi_pwd_strength)
        mFirmwareVersionView = root.findViewById(R.id.tv_version_check)
        mWanStateView = root.findViewById(R.id.tv_wan_state)
        mNetStateView = root.findViewById(R.id.tv_net_state)
        mWifiSignalStrengthView = root.findViewById(R.id.tv_wifi_signal_strength)
        mFirewallView = root.findViewById(R.id.tv_wifi_firewall)
        mScoreView = root.findViewById(R.id.tv_check_result_score)
        mCircleTextView.setTypeface(TypefaceManager.getDinBold())
        // Must come after the findViewById calls, because the task reads mCircleTextView and
        // touching a lateinit field before assignment throws.
        startExaminingTask()
    }

    override fun initData() {
        super.initData()
        // 检查
        mViewModel.getRouterExamination()
        // 进度和动画观察
        mViewModel.progressUiState.observe(this) {
            if (it == null) return@observe
            // Null or invisible states are skipped, so the circle keeps whatever it last showed.
            if (!(it.visible)) return@observe
            mCircleTextView.apply {
                setPercentTxt(it.progress)
                setBgColor(it.backgroundColor)
                // The radius is doubled into a diameter, so a radius of 60 gives the view a width
                // and height of 120.
                setWidth((it.radius * 2))
                setHeight((it.radius * 2))
                scaleX = it.scale
                scaleY = it.scale
            }
        }
        // 检查项动画观察
        mViewModel.examinationItemUiState.observe(this) {
            if (it == null) return@observe
            if (!(it.visible)) return@observe
            val progress = it.progress
            val (startDisplaySizeW, startDisplaySizeH) = it.displaySize
            // All six labels get the same progress and start display size but their own offset
            // pair and trailing numbers, such as 10 and 50 here against 76 and 96 for the signal
            // label. This label's vertical offset also subtracts its own height on top of len_100.
            mWifiPwdStrengthView.examinationAnim(
                startDisplaySizeW,
                -(WidgetSizeUtils.dimen2px(R.dimen.len_100) + mWifiPwdStrengthView.getViewHeight()),
                startDisplaySizeW,
                startDisplaySizeH,
                progress,
                10,
                50
            )
            mFirmwareVersionView.examinationAnim(
                0,
                WidgetSizeUtils.dimen2px(R.dimen.len_80),
                startDisplaySizeW,
                startDisplaySizeH,
                progress,
                40,
                60
            )
            mWanStateView.examinationAnim(
                startDisplaySizeW,
                WidgetSizeUtils.dimen2px(R.dimen.len_120),
                startDisplaySizeW,
                startDisplaySizeH,
                progress,
                45,
                75
            )
            mNetStateView.examinationAnim(
                startDisplaySizeW,
                -WidgetSizeUtils.dimen2px(R.dimen.len_100),
                startDisplaySizeW,
                startDisplaySizeH,
                progress,
                65,
                80
            )
            mWifiSignalStrengthView.examinationAnim(
                0,
                -WidgetSizeUtils.dimen2px(R.dimen.len_80),
                startDisplaySizeW,
                startDisplaySizeH,
                progress,
                76,
                96
            )
            mFirewallView.examinationAnim(
                0,
                WidgetSizeUtils.dimen2px(R.dimen.len_120),
                startDisplaySizeW,
                startDisplaySizeH,
                progress,
                70,
                90
            )
        }
        // 观察检查得分
        mViewModel.scoresUiState.observe(this) {
            // A null score state is ignored and leaves the label unchanged.
            it ?: return@observe
            mScoreView.apply {
                // 显示得分的TextView
                if (visibility != View.VISIBLE && it.visible) visibility = View.VISIBLE
                // The text is set before the shader is built, because the shader call reads
                // text.length.
                text = it.scores.toString()
                scaleX = it.scale
                scaleY = it.scale
                val shader = DeviceHelper.getRouterExaminationScoresShader(
                    paint,
                    text.length,
                    it.scores
                )
                // The shader goes on the label's paint, so it applies to the text as drawn, not to
                // the background.
                paint.setShader(shader)
            }
        }
    }

    /**
     * Internal rather than private, so code elsewhere in this module can reach the circle view.
     */
    internal lateinit var mCircleTextView: CircleTextView

    private lateinit var mWifiPwdStrengthView: ExaminationTextView
    private lateinit var mFirmwareVersionView: ExaminationTextView
    private lateinit var mWanStateView: ExaminationTextView
    private lateinit var mNetStateView: ExaminationTextView
    private lateinit var mWifiSignalStrengthView: ExaminationTextView
    private lateinit var mFirewallView: ExaminationTextView

    private fun startExaminingTask() {
        // The variable is declared before subscribing so the lambda can dispose its own
        // subscription.
        var rxSubscription: Disposable? = null
        rxSubscription = mCircleTextView.globalLayouts().subscribe {
            // Disposing on the first layout event means the examining task starts once, even if
            // later relayouts fire again.
            rxSubscription?.dispose()
            mViewModel.examiningTask(
                mCircleTextView.getPercentWidthWith(100),
                100,
                mCircleTextView.width to mCircleTextView.height
            ) {
                // postValue is used so the completion callback may run on any thread.
                mViewModel.pageSwitch.postValue(true)
            }
        }
    }

    /**
     * mScoreView is assigned in initWidgets, so calling this before then throws an
     * UninitializedPropertyAccessException.
     */
    fun getSharedElementView(): TextView {
        return mScoreView
    }
}
