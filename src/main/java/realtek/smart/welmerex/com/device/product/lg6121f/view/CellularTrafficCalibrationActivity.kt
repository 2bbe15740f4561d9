/*
 * Screen for entering a cellular traffic amount and its unit, then sending them as a calibration
 * through the view model. When the view model invokes the completion callback, the activity
 * publishes the calibration to the live data reached through the CellularTrafficViewModel class
 * name and closes. An observer on that same live data pre-fills the amount and unit from any entry
 * whose resultOk is false. The amount and unit are held in fields, and the text listener, unit
 * dialog and observer all write to those fields.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficCalibration
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficUnit
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.CellularTrafficViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class CellularTrafficCalibrationActivity : BaseMifonActivity() {

    /**
     * Keeps the last number that parsed, because a failed parse does not reset it.
     */
    private var mTrafficValue: Double = 0.0
    private var mTrafficValueUnit: CellularTrafficUnit = CellularTrafficUnit.MB

    private val mViewModel by viewModels<CellularTrafficViewModel>()

    private lateinit var mUnitView: TextView
    private lateinit var mValueView: EditText
    private lateinit var mInputErrorView: TextView

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_cellular_traffic_calibration_activity
    }

    override fun initWidgets() {
        super.initWidgets()

        mUnitView = findViewById(R.id.tv_unit)
        mValueView = findViewById(R.id.et_value)
        mInputErrorView = findViewById(R.id.tv_input_error)

        viewEvents()
    }

    override fun initData() {
        super.initData()

        // This is the live data reached through the class name, not through mViewModel, so it
        // holds a value shared beyond this activity instance.
        CellularTrafficViewModel.calibrationLiveData.observe(this, mCalibrationObserver)
    }

    override fun onDestroy() {
        super.onDestroy()

        CellularTrafficViewModel.calibrationLiveData.removeObserver(mCalibrationObserver)
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)

        // resultOk is true here, so when this object is posted below, the observer in this
        // activity returns early and does not overwrite the form.
        val calibration = CellularTrafficCalibration(
            mTrafficValueUnit,
            mTrafficValue,
            true
        )
        mViewModel.calibrationCellularTraffic(
            calibration.getValueForService(),
            mCompositeDisposable
        ) {
            // The live data is only set, and the activity only finished, once the view model runs
            // this callback.
            CellularTrafficViewModel.calibrationLiveData.value = calibration

            finish()
        }
    }

    private fun viewEvents() {
        // RxBinding emits the current text as soon as it subscribes, so an empty field first fails
        // to parse. That disables save and shows the error until a value is typed.
        mValueView.textChanges()
            .subscribe {
                var isEnable = false
                val text = mValueView.text?.toString() ?: ""
                val value = text.trim()

                try {
                    mTrafficValue = value.toDouble()
                    // Any number other than zero enables save. For example, "0" and "0.0" parse
                    // but keep save disabled, and "abc" throws and leaves isEnable false.
                    isEnable = mTrafficValue != 0.0
                } catch (e: Exception) {
                    // 输入无法解析为数字时保持不可保存状态
                }

                setSaveViewEnable(isEnable)
                mInputErrorView.visibility = if (isEnable) View.GONE else View.VISIBLE
            }
            .addTo(mCompositeDisposable)

        findViewById<View>(R.id.fl_unit).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils
                    .showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction("KB", MFCommonBottomActionStyle.Square) {
                            mUnitView.text = "KB"
                            mTrafficValueUnit = CellularTrafficUnit.KB
                        })
                    .addAction(
                        MFCommonBottomAction("MB", MFCommonBottomActionStyle.Square) {
                            mUnitView.text = "MB"
                            mTrafficValueUnit = CellularTrafficUnit.MB
                        })
                    .addAction(
                        MFCommonBottomAction("GB", MFCommonBottomActionStyle.Square) {
                            mUnitView.text = "GB"
                            mTrafficValueUnit = CellularTrafficUnit.GB
                        })
                    .addAction(
                        MFCommonBottomAction("TB", MFCommonBottomActionStyle.Square) {
                            mUnitView.text = "TB"
                            mTrafficValueUnit = CellularTrafficUnit.TB
                        })
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )
                    .show()
            }, {
            })
            .addTo(mCompositeDisposable)
    }

    private fun setSaveViewEnable(enable: Boolean) {
        val saveView = findViewById<TextView>(R.id.title_bar_right_view)
        if (enable) {
            saveView.isEnabled = true
            saveView.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        } else {
            saveView.isEnabled = false
            saveView.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
        }
    }

    private val mCalibrationObserver = Observer<CellularTrafficCalibration?> {
        // 如果为null 忽略此事件
        if (it == null) return@Observer

        // 如果已经校准过数据 忽略此事件
        if (it.resultOk) return@Observer

        mUnitView.text = it.unit.unit
        // Calling setText fires the textChanges subscriber, which parses the value again and
        // updates the save state and the error label.
        mValueView.setText(it.value.toString())
        mTrafficValue = it.value
        mTrafficValueUnit = it.unit
    }
}
