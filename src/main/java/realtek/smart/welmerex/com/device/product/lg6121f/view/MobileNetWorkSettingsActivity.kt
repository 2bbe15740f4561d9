/*
 * Shows and edits a device's mobile network settings: flight mode, data roaming, mobile data,
 * carrier aggregation, network mode and network work mode. initData asks the view model to load
 * the settings, and the LiveData observer fills every row from the result; the same loaded object
 * then backs the lazy mMobileNetwork field. Each control is a throttled click stream that changes
 * one field on that shared object, sends the whole object with setMobileNetwork, then updates the
 * view on success or restores the field on failure. Under remote access, flight mode and mobile
 * data changes are refused with a toast, while the other changes need a confirm dialog first.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.MobileNetwork
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.MobileNetworkViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class MobileNetWorkSettingsActivity : BaseMifonActivity() {

  override fun getContentLayoutId(): Int {
    return R.layout.lg6121f_mobile_network_settings_activity
  }

  private val mViewModel: MobileNetworkViewModel by viewModels()

  /**
   * Resolved on first access from the current LiveData value, so it is the very object the
   * observer displayed and every later request mutates and resends it. It is first read through
   * switchPageViewState after a successful load; reading it while no successful value is held
   * makes the !! throw. Later emissions do not replace it.
   */
  private val mMobileNetwork by lazy { mViewModel.networkModeLiveData.value?.getOrNull()!! }

  lateinit var mFlightModeView: MFCommonItemView
  lateinit var mDataRoamingView: MFCommonItemView
  lateinit var mCarrierAggregationView: MFCommonItemView
  lateinit var mNetworkModeView: MFCommonItemView
  lateinit var mNetworkWorkModeView: MFCommonItemView
  lateinit var mDataNetworkEnable: MFCommonItemView

  /**
   * Every assignment, even of an unchanged value, reapplies row visibility through
   * switchPageViewState.
   */
  private var mFlightModeEnable = false
    set(value) {
      field = value
      switchPageViewState()
    }

  override fun initWidgets() {
    super.initWidgets()

    mFlightModeView = findViewById(R.id.flight_mode)
    mCarrierAggregationView = findViewById(R.id.carrier_aggregation)
    mDataRoamingView = findViewById(R.id.data_roaming)
    mNetworkModeView = findViewById(R.id.network_mode)
    mNetworkWorkModeView = findViewById(R.id.network_work_mode)
    mDataNetworkEnable = findViewById(R.id.data_network_enable)
    // Click streams are bound only after all six views are assigned, since viewEvents dereferences
    // each lateinit field.
    viewEvents()
  }

  override fun initData() {
    // The load is started before observing; its result reaches the page only through
    // networkModeLiveData.
    mViewModel.getMobileNetwork(mCompositeDisposable)
    mViewModel.networkModeLiveData.observe(this) {
      if (it.isSuccess) {
        val networkMode = it.getOrNull()!!
        mFlightModeView.isChecked = networkMode.isFlightMode
        mDataRoamingView.isChecked = networkMode.isDataRoaming
        mDataNetworkEnable.isChecked = networkMode.isDataNetEnable
        mCarrierAggregationView.isChecked = networkMode.isCarrierAggregation
        mNetworkModeView.setTitleDetail(mViewModel.getNetworkModeDescription(networkMode.networkMode))
        mViewModel.getNetworkWorkModeDescription(networkMode.networkMode, networkMode.networkWorkMode).let { (show, text) ->
          mNetworkWorkModeView.visibility = if (show) View.VISIBLE else View.GONE
          mNetworkWorkModeView.setTitleDetail(text)
        }
        // Assigned after the switches are filled so the setter's visibility pass sees the loaded
        // state. This is also where mMobileNetwork is normally first read.
        mFlightModeEnable = mFlightModeView.isChecked
      } else {
        // A failed load leaves nothing to edit, so the page closes itself.
        finishDelayed()
      }
    }
  }


  private fun viewEvents() {
    // 飞行模式
    mFlightModeView.switchView
      .clicks()
      .throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe(
        {
          // 如果是远程访问，则不允许操作（有些操作无法远程访问，有些操作需要二次确认）
          if (mViewModel.isRemoteInvoke()) {
            ToastUtils.toastWarning(strRes(R.string.product_device_remote_access_forbidden_function))
            return@subscribe
          }
          // The switch state at click time is taken as the current value and its inverse is sent;
          // the switch itself only changes after the device confirms. Example: checked true sends
          // false, and on success the switch unchecks and the other rows reappear.
          val flightModeEnable = mFlightModeView.isChecked
          mMobileNetwork.setFlightMode(!flightModeEnable)
          mViewModel.setMobileNetwork(mCompositeDisposable, mMobileNetwork) {
            result ->
              if (result.isSuccess) {
                mFlightModeView.isChecked = !flightModeEnable
                // Updating the flag here, and not before the request, keeps rows visible or hidden
                // according to the confirmed state.
                mFlightModeEnable = mFlightModeView.isChecked
              } else {
                // Restoring the field matters because mMobileNetwork is shared: without it the
                // next request for any other setting would resend the rejected flight mode value.
                mMobileNetwork.setFlightMode(flightModeEnable)
              }
          }
        }, {}
      )
      .addTo(mCompositeDisposable)
    // 数据漫游
    mDataRoamingView.switchView
      .clicks()
      .throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe(
      {
        // Declared locally so the same body runs directly or from the confirm dialog when access
        // is remote.
        fun action() {
          val flightModeEnable = mDataRoamingView.isChecked
          mMobileNetwork.setDataRoaming(!flightModeEnable)
          mViewModel.setMobileNetwork(mCompositeDisposable, mMobileNetwork) { result ->
            if (result.isSuccess) {
              mDataRoamingView.isChecked = !flightModeEnable
            } else {
              mMobileNetwork.setDataRoaming(flightModeEnable)
            }
          }
        }
        // 如果是远程访问，则，需要二次确认
        if (mViewModel.isRemoteInvoke()) remoteActionConfirm { action() } else action()
      }, {}
      )
      .addTo(mCompositeDisposable)
    // 移动数据
    mDataNetworkEnable.switchView
      .clicks()
      .throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe(
        {
          // 如果是远程访问，则不允许操作（有些操作无法远程访问，有些操作需要二次确认）
          if (mViewModel.isRemoteInvoke()) {
            ToastUtils.toastTop(strRes(R.string.product_device_remote_access_forbidden_function))
            return@subscribe
          }
          // Same pattern as flight mode: send the inverse, flip the switch only on success,
          // otherwise roll the shared object back.
          val checked = mDataNetworkEnable.isChecked
          mMobileNetwork.setDataNetEnable(!checked)
          mViewModel.setMobileNetwork(mCompositeDisposable, mMobileNetwork) { result ->
              if (result.isSuccess) {
                mDataNetworkEnable.isChecked = !checked
              } else {
                mMobileNetwork.setDataNetEnable(checked)
              }
          }
        }, {}
      )
      .addTo(mCompositeDisposable)
    // 载波聚合
    mCarrierAggregationView.switchView
      .clicks()
      .throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe(
        {
          // Carrier aggregation follows the roaming flow: immediate when local, behind a
          // confirmation when remote.
          fun action() {
            val checked = mCarrierAggregationView.isChecked
            mMobileNetwork.setCarrierAggregation(!checked)
            mViewModel.setMobileNetwork(mCompositeDisposable, mMobileNetwork) { result ->
              if (result.isSuccess) {
                mCarrierAggregationView.isChecked = !checked
              } else {
                mMobileNetwork.setCarrierAggregation(checked)
              }
            }
          }
          // 如果是远程访问，则，需要二次确认
          if (mViewModel.isRemoteInvoke()) remoteActionConfirm { action() } else action()
        }, {}
      )
      .addTo(mCompositeDisposable)
    // 网络模式
    mNetworkModeView.clicks()
      .throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe(
      {
        // Maps the chosen option label to a mode value with getNetworkModeValue, keeping the old
        // mode for rollback.
        fun action(value: String) {
          val networkMode = mMobileNetwork.networkMode
          mMobileNetwork.networkMode = mViewModel.getNetworkModeValue(value)
          mViewModel.setMobileNetwork(mCompositeDisposable, mMobileNetwork) { result ->
            if (result.isSuccess) {
              // Both rows are refreshed because the network mode decides whether the work mode row
              // is shown and what it says.
              mNetworkModeView.setTitleDetail(mViewModel.getNetworkModeDescription(mMobileNetwork.networkMode))
              mViewModel.getNetworkWorkModeDescription(mMobileNetwork.networkMode, mMobileNetwork.networkWorkMode).let { (show, text) ->
                mNetworkWorkModeView.visibility = if (show) View.VISIBLE else View.GONE
                mNetworkWorkModeView.setTitleDetail(text)
              }
            } else {
              mMobileNetwork.networkMode = networkMode
            }
          }
        }

        val actionSheet = MFDialogUtils.showCommonBottomDialog()
        // 移除4G优先选项
        val networkModeKeyArray = MobileNetworkViewModel.networkModeKeyArray.filter { it != "4G-Pref" }.toTypedArray()
        networkModeKeyArray.forEach {
          actionSheet.addAction(
            MFCommonBottomAction(
              it, MFCommonBottomActionStyle.Square, {
                // Each option repeats the remote check at selection time, so confirmation comes
                // after the user has picked a mode.
                if (mViewModel.isRemoteInvoke()) remoteActionConfirm { action(it) }else action(it)
              }
            )
          )
        }
        // The cancel entry is appended after all mode options, and show displays the sheet once it
        // is complete.
        actionSheet.addAction(
          MFCommonBottomAction(
            strRes(R.string.user_user_info_modifying_gender_cancel),
            MFCommonBottomActionStyle.Cancel
          )
        ).show()
      }, {}
      ).addTo(mCompositeDisposable)
    // 网络工作模式
    mNetworkWorkModeView.clicks()
      .throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe({
      val actionSheet = MFDialogUtils.showCommonBottomDialog()
      // Every work mode key is offered unfiltered, and selecting one sends the request with no
      // remote check.
      MobileNetworkViewModel.networkWorkModeKeyArray.forEach {
        actionSheet.addAction(
          MFCommonBottomAction(
            it, MFCommonBottomActionStyle.Square, {
            val networkWorkMode = mMobileNetwork.networkWorkMode
              mMobileNetwork.networkWorkMode = mViewModel.getNetworkWorkModeValue(it)
              mViewModel.setMobileNetwork(mCompositeDisposable, mMobileNetwork) { result ->
                if (result.isSuccess) {
                  // Only the detail text changes here, through the one-argument description;
                  // visibility is left as the network mode last set it.
                  mNetworkWorkModeView.setTitleDetail(mViewModel.getNetworkWorkModeDescription(mMobileNetwork.networkWorkMode))
                } else {
                  // Rolls the shared object back so later requests do not carry the rejected work
                  // mode.
                  mMobileNetwork.networkWorkMode = networkWorkMode
                }
              }
            }
          )
        )
      }
        actionSheet.addAction(
          MFCommonBottomAction(
            strRes(R.string.user_user_info_modifying_gender_cancel),
            MFCommonBottomActionStyle.Cancel
          )
        ).show()
      },{}).addTo(mCompositeDisposable)
  }

  /**
   * With flight mode on, all five other rows are hidden; with it off, four are shown and the work
   * mode row follows the show flag the view model derives from the current network and work modes.
   */
  private fun switchPageViewState() {
    if (mFlightModeEnable) {
      mCarrierAggregationView.visibility = View.GONE
      mDataRoamingView.visibility = View.GONE
      mNetworkModeView.visibility = View.GONE
      mNetworkWorkModeView.visibility = View.GONE
      mDataNetworkEnable.visibility = View.GONE
    } else {
      mCarrierAggregationView.visibility = View.VISIBLE
      mDataRoamingView.visibility = View.VISIBLE
      mNetworkModeView.visibility = View.VISIBLE
      mViewModel.getNetworkWorkModeDescription(mMobileNetwork.networkMode, mMobileNetwork.networkWorkMode).let { (show, _) ->
        mNetworkWorkModeView.visibility = if (show) View.VISIBLE else View.GONE
      }
      mDataNetworkEnable.visibility = View.VISIBLE
    }
  }

  /**
   * The action runs only from the dialog's confirm button; cancelling drops the pending change, so
   * the shared object is never modified.
   */
  private fun remoteActionConfirm(action: () -> Unit) {
    MFDialogUtils.showConfirmDialog(strRes(R.string.product_device_remote_access_op_disconnect_network),
      strRes(R.string.product_router_dlg_sure), strRes(R.string.product_router_dlg_cancel), null, false).sureClick {
      action.invoke()
    }.show()
  }
}
