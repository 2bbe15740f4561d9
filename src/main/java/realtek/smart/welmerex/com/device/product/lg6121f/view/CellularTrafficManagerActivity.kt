/*
 * Shows daily and monthly cellular traffic rows in a list and lets the user toggle each limit,
 * edit its maximum, clear the counters or open calibration. initData has the view model start its
 * work and fetch the rows; the result fills the adapter or closes the screen. Each edit writes
 * both the view model's LiveData and the adapter item. The title bar's right view then builds a
 * limit request from those LiveData values. Calibration goes through a class-level LiveData on
 * CellularTrafficViewModel: it is set before the calibration activity opens, observed here, and
 * cleared on destroy.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.CellularTrafficLimitRequest
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficCalibration
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficConsumeType
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.twoDecimal
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.CellularTrafficViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class CellularTrafficManagerActivity : BaseMifonActivity() {

    /**
     * Rows are kept in the adapter's data list. mCalibrationObserver expects the monthly row at
     * index 1.
     */
    private val mAdapter: CellularTrafficManagementAdapter = CellularTrafficManagementAdapter()
    private val mViewModel by viewModels<CellularTrafficViewModel>()

    override fun getContentLayoutId() = R.layout.lg6121f_cellular_traffic_manager_activity

    override fun initWidgets() {
        super.initWidgets()

        // Change animations are turned off so notifyItemChanged after a toggle or an edit redraws
        // the row in place. The cast works only while the RecyclerView's animator is a
        // SimpleItemAnimator.
        findViewById<RecyclerView>(R.id.recycler_view_cellular_traffic).run {
            layoutManager = LinearLayoutManager(this@CellularTrafficManagerActivity)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        viewEvents()
    }

    override fun initData() {
        super.initData()

        // Every subscription started here is added to mCompositeDisposable, so it shares the
        // activity's disposable.
        mViewModel.initRouterService(mCompositeDisposable)
        mViewModel.startWork()
        mViewModel.getCellularTrafficInfo(mCompositeDisposable)

        mViewModel.cellularTrafficInfoLiveData.observe(this) {
            if (it.isSuccess) {
                mAdapter.setNewInstance(it.getOrNull()?.toMutableList())
            } else {
                //流量管理数据获取失败，关闭当前activity
                finishDelayed()
            }
        }

        // The observer is also removed by hand in onDestroy, because the LiveData is shared and
        // outlives this activity.
        CellularTrafficViewModel.calibrationLiveData.observe(this, mCalibrationObserver)
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)

        // Enable flags the user never touched default to false. The max values are read from
        // LiveData that may still be null and are converted by the view model.
        val cellularTrafficLimitRequest = CellularTrafficLimitRequest()
        cellularTrafficLimitRequest.setDayLimitEnable(mViewModel.dayLimitEnableLiveData.value ?: false)
        cellularTrafficLimitRequest.dayMaxTraffic = mViewModel.getDayMaxTraffic(mViewModel.dayMaxTrafficLiveData.value)
        cellularTrafficLimitRequest.setMonthLimitEnable(mViewModel.monthLimitEnableLiveData.value ?: false)
        cellularTrafficLimitRequest.monthMaxTraffic = mViewModel.getMonthMaxTraffic(mViewModel.monthMaxTrafficLiveData.value)

        mViewModel.setCellularTrafficLimit(cellularTrafficLimitRequest, mCompositeDisposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel.stopWork()
        // A LiveData hands its last value to new observers. Clearing it keeps a stale calibration
        // from reaching the next instance of this screen. The observer ignores null.
        CellularTrafficViewModel.calibrationLiveData.value = null
        CellularTrafficViewModel.calibrationLiveData.removeObserver(mCalibrationObserver)
    }

    //region 点击事件处理

    /**
     * 列表事件监听
     */
    private fun viewEvents() {
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                R.id.tv_traffic_item_calibration -> {
                    val totalTrafficValueAndUnit = item.getTotalTrafficValueAndUnit()
                    // The pair's first element is the value and its second is the unit. The value
                    // is cut to two decimals through twoDecimal and parsed back to a Double.
                    val calBean = CellularTrafficCalibration(totalTrafficValueAndUnit.second, totalTrafficValueAndUnit.first.twoDecimal().toDouble())
                    CellularTrafficViewModel.calibrationLiveData.value = calBean
                    startActivity(Intent(this, CellularTrafficCalibrationActivity::class.java))
                }
                R.id.v_traffic_item_max_mask -> {
                    showModifyTrafficLimitDialog(position, item)
                }
                R.id.switch_view_traffic_limit_value -> {
                    // The LiveData takes the negation of the old isLimit before the item is
                    // flipped. For example, false sends true to the LiveData, then the item
                    // becomes true. Reversing these steps would store the old state.
                    if (item.consumeType == CellularTrafficConsumeType.DAY) {
                        mViewModel.dayLimitEnableLiveData.value = !item.isLimit
                    } else {
                        mViewModel.monthLimitEnableLiveData.value = !item.isLimit
                    }
                    item.isLimit = !item.isLimit
                    mAdapter.notifyItemChanged(position)
                }
            }
        }

        //清零
        findViewById<View>(R.id.btn_clean_traffic).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    // throttleFirst on the clicks keeps only the first tap in each 500 ms window,
                    // so a double tap opens one dialog.
                    MFDialogUtils.showConfirmDialog(
                        strRes(R.string.product_router_cellular_traffic_clear_zero_tip),
                        strRes(R.string.product_router_dlg_sure), strRes(R.string.product_router_dlg_cancel),
                    ).sureClick {
                        // After a successful clean, the rows are zeroed locally instead of being
                        // fetched again.
                        mViewModel.cleanCellularTraffic(mCompositeDisposable) {
                            val list = mAdapter.data
                            list.forEach {
                                it.uploadValue = "0"
                                it.downloadValue = "0"
                            }
                            // The same list instance is handed back so every row is redrawn with
                            // its zeroed values.
                            mAdapter.setList(list)
                        }
                    }.show()
                }, {

                }
            ).addTo(mCompositeDisposable)
    }

    /**
     * 修改流量限制值
     */
    private fun showModifyTrafficLimitDialog(position: Int, item: CellularTrafficViewBean) {
        // One unit is captured and used for the title, the initial value, the unit label and
        // parsing the input. This keeps what is shown and what is parsed in the same unit.
        val trafficUnit = item.maxValueUnit

        // Input is numeric only, at most 10 characters, and confirm requires non-empty text.
        MFDialogUtils.showBottomInputDialog(
            item.getModifyTrafficLimitDialogTitle(),
            strRes(R.string.product_router_dlg_sure), strRes(R.string.product_router_dlg_cancel),
            item.getModifyTrafficLimitDialogInitialValue(trafficUnit), "", trafficUnit.unit
        )
            .setInputFilter(arrayOf(InputFilter.LengthFilter(10)))
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setInputContentCanEmpty(false)
            .sureClick { contentStr ->
                if (item.consumeType == CellularTrafficConsumeType.DAY) {
                    // Nothing is sent to the device here. The value waits in LiveData until the
                    // title bar's right view is clicked.
                    mViewModel.dayMaxTrafficLiveData.value = item.getModifyTrafficLimitDialogSelectValue(contentStr, trafficUnit)
                } else {
                    mViewModel.monthMaxTrafficLiveData.value = item.getModifyTrafficLimitDialogSelectValue(contentStr, trafficUnit)
                }
                // Also written to the row so the list shows the new limit at once.
                item.maxValue = item.getModifyTrafficLimitDialogSelectValue(contentStr, trafficUnit)
                mAdapter.notifyItemChanged(position)
            }.show()
    }
    //endregion

    //region 外部数据处理

    /**
     * 观察 -> 流量校准数据更新
     * 流量校准数据更新以后本地单月流量要校准为校准值
     */
    private val mCalibrationObserver = Observer<CellularTrafficCalibration?> {
        // Skips the null set in onDestroy and any calibration that did not succeed.
        it ?: return@Observer
        if (!it.resultOk) return@Observer
        // Needs at least two rows and a monthly row at index 1; otherwise the update is dropped.
        if (mAdapter.data.size < 2) return@Observer
        val item = mAdapter.data[1]
        //月流量
        if (item.consumeType != CellularTrafficConsumeType.MONTH) return@Observer
        //校准月流量显示到下载流量中
        item.uploadValue = "0.0"
        // Upload is set to zero and the calibrated monthly total is put in download.
        item.downloadValue = it.getValueForMonthView().toString()
        mAdapter.notifyItemChanged(1)
    }
    //endregion
}
