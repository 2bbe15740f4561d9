/*
 * View model for a router reboot screen: it reboots the router immediately, loads and saves the
 * scheduled reboot settings, and positions and animates the hour/minute picker wheels. Each
 * network call shows a top loading indicator, handles the result on the main thread, and adds its
 * subscription to the caller's CompositeDisposable, so the caller controls when it is disposed.
 * Loaded or saved settings are published through rebootInfo. Missing or non-numeric hour and
 * minute values are first filled from the current local time, taken from getRouterRebootViewBean.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.utils.setHeight
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.RouterRebootInfo
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootViewPageType
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.PickerView

class RebootViewModel : AbstractProductViewModel() {
    /**
     * 切换页面显示状态
     */
    val switchPage = MutableLiveData(RouterRebootViewPageType.Reboot)

    /**
     * 重启信息
     */
    val rebootInfo = MutableLiveData<RouterRebootInfo>()

    /**
     * 重启生效日期
     */
    val effectiveDay = MutableLiveData<String?>(null)

    /**
     * On success it shows the rebooted message and jumps to the app main screen. An ApiException
     * with the rebooting-state error code goes to DeviceHelper.isRebootRecoveryError with the
     * server message. Any other ApiException shows its message, and any other error shows the
     * default failure text.
     */
    fun setRouterReboot(c: CompositeDisposable) {
        val loadingId =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_device_rebooting))
        ProductServiceManager.getService().setRouterReboot(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                loadingId.showSuccess(strRes(R.string.product_router_loading_device_had_reboot))
                ProviderManager.appProvider.jumpToAppMain()
            }, {
                if (it is ApiException) {
                    // A missing exception bean gives code 0, and its message falls back to the
                    // default failure string.
                    val code = it.exceptionBean?.code ?: 0
                    val msg = it.exceptionBean?.msg
                        ?: strRes(R.string.product_router_loading_device_reboot_fail)
                    if (code == ApiErrorCode.DEVICE_RESULT_REBOOTING_STATE_ERROR.code) {
                        DeviceHelper.isRebootRecoveryError(loadingId, msg)
                    } else {
                        loadingId.showFail(msg)
                    }
                } else {
                    loadingId.showFail(strRes(R.string.product_router_loading_device_reboot_fail))
                }
            }).addTo(c)
    }

    fun getRouterRebootInfo(c: CompositeDisposable) {
        val loadingId = LoadingUtils.showTop(strRes(R.string.product_router_loading_querying))
        ProductServiceManager.getService().getRouterRebootInfo(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                loadingId.showSuccess(strRes(R.string.product_router_loading_query_success))
                val data = it.data
                val localNowInfo = getRouterRebootViewBean()
                // An empty hour, or one where toInt throws (e.g. "ab"), is replaced with the
                // current local hour. A valid value is kept as sent, so "7" stays "7" and is not
                // padded to "07". The parsed number is discarded; the call only checks the value.
                if (TextUtils.isEmpty(data?.hour)) {
                    data?.hour = localNowInfo.hour
                } else {
                    try {
                        data?.hour?.toInt()
                    } catch (ex: Exception) {
                        data?.hour = localNowInfo.hour
                    }
                }

                if (TextUtils.isEmpty(data?.minute)) {
                    data?.minute = localNowInfo.minute
                } else {
                    try {
                        data?.minute?.toInt()
                    } catch (ex: Exception) {
                        data?.minute = localNowInfo.minute
                    }
                }
                // it.data is the same object that was patched above, so the fixes are published. A
                // null data still publishes null.
                rebootInfo.value = it.data
            }, {
                loadingId.showFail(strRes(R.string.product_router_loading_query_fail))
                // Clearing the value lets observers tell a failed query apart from stale settings.
                rebootInfo.value = null
            }).addTo(c)
    }

    fun setRouterRebootInfo(
        c: CompositeDisposable,
        bean: RouterRebootInfo,
        result: (Boolean) -> Unit
    ) {
        // A blank effective day, or one that contains "NULL" in any letter case (e.g. "null,1"),
        // shows a warning and returns. No request is sent and result is never invoked.
        if (TextUtils.isEmpty(bean.effectiveDay) || bean.effectiveDay.isNullOrBlank() || bean.effectiveDay?.contains(
                "NULL",
                true
            ) == true
        ) {
            ToastUtils.toastWarning(strRes(R.string.product_router_wifi_timed_off_ruler_select_effective_day))
            return
        }
        val loadingId = LoadingUtils.showTop(strRes(R.string.product_router_loading_saving))
        ProductServiceManager.getService()
            .setRouterRebootInfo(bean, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                loadingId.showSuccess(strRes(R.string.product_router_loading_save_success))
                // The submitted bean itself becomes the published value; no server copy is read
                // back.
                rebootInfo.value = bean
                result.invoke(true)
            }, {
                loadingId.showFail(strRes(R.string.product_router_loading_save_fail))
                result.invoke(false)
            }).addTo(c)
    }

    fun getRouterRebootViewBean(): RouterRebootInfo {
        return RouterRebootInfo().apply {
            // The time is read once, so hour and minute come from the same instant. For example,
            // 09:05 gives "09" and "05".
            val currentTime = DateUtils.getLocalTimeInMillis()
            setEnable(true)
            hour = DateUtils.formatDate(currentTime, "HH")
            minute = DateUtils.formatDate(currentTime, "mm")
            effectiveDay = ""
            // These defaults are used as filler for missing fields in getRouterRebootInfo.
            onlyOnce = "1"
        }
    }

    /**
     * 设置小时分钟滚轮的数值
     *
     * @param time
     * @param h
     * @param m
     * @param hourView
     * @param minuteView
     */
    fun setTimeWheelViewValue(
        time: String,
        h: List<String>,
        m: List<String>,
        hourView: PickerView,
        minuteView: PickerView
    ) {
        // A time with a colon is split into hour and minute, which are matched exactly against the
        // wheel lists. A value not in the list (e.g. "25", or "7" against "07") gives -1, which is
        // coerced to index 0. A time without a colon, or any exception, selects the first item on
        // both wheels.
        if (time.contains(":")) {
            try {
                val split = time.split(":").toMutableList()
                val hour = split[0]
                val min = split[1]
                // 未找到时选中第一项
                val indexOfHour =
                    h.indexOfFirst { it == hour }.coerceAtLeast(0)
                val indexOfMin = m.indexOfFirst { it == min }.coerceAtLeast(0)
                hourView.setSelected(indexOfHour)
                minuteView.setSelected(indexOfMin)
            } catch (ex: Exception) {
                hourView.setSelected(0)
                minuteView.setSelected(0)
            }
        } else {
            hourView.setSelected(0)
            minuteView.setSelected(0)
        }
    }

    fun startTimeWheelViewAnim(target: View, toHeight: Int) {
        // Grows target's height from 0 to toHeight over 200 ms, setting it on every frame. Each
        // call starts a new animator from 0, whatever height the view currently has.
        val animator = ValueAnimator.ofInt(0, toHeight)
        animator.duration = 200
        animator.addUpdateListener {
            val iv_height = it.animatedValue as Int
            target.setHeight(iv_height)
        }
        animator.start()
    }
}
