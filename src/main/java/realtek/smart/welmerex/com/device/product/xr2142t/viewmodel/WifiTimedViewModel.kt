/*
 * Keeps the router's scheduled Wi‑Fi rules in wifiTimedList, loads them from the product service,
 * and sends add, toggle and delete requests, each as a one-item list passed to setWifiTimed.
 * Toggle and delete build the expected list before the request, post it on success, and repost the
 * old list on failure. Add appends the rule only after success, once it has taken the id the
 * device returned for its traceId. Each subscription is added to the CompositeDisposable the
 * caller passes in. The class also builds a default new rule, positions hour and minute pickers
 * from an "HH:mm" string, and animates a view's height.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import realtek.smart.welmerex.com.base.utils.setHeight
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.WifiTimerResponse.WifiTimed
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedViewPageType
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.PickerView

class WifiTimedViewModel : AbstractProductViewModel() {

    companion object {
        const val MAX_COUNT = 3
    }

    /**
     * Holds which page the screen shows, starting at WifiTimedViewPageType.Timed.
     */
    val switchPage = MutableLiveData(WifiTimedViewPageType.Timed)


    /**
     * 定时wifi容器数据
     */
    var wifiTimedList = MutableLiveData<MutableList<WifiTimed>>()

    fun getWifiTimedList(c: CompositeDisposable) {
        // The loading view opens before the request and is switched to a success or failure
        // message in the matching callback.
        val loading = LoadingUtils.showTop(R.string.product_router_loading.strRes())
        ProductServiceManager.getService()
            .getWifiTimed(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(R.string.product_router_loading_success.strRes())

                // A null data or null getList becomes an empty list, so observers get a non-null
                // list.
                val list = it.data?.getList?.toMutableList() ?: mutableListOf()
                wifiTimedList.postValue(list)
            }, {
                loading.showFail(R.string.product_router_loading_fail.strRes())

                // On failure an empty list is posted, which clears any rules shown before.
                wifiTimedList.postValue(mutableListOf())
            })
            .addTo(c)
    }


    /**
     * 向设备提交数据
     */
    private fun setWifiTimedList(source: List<WifiTimed>) =
        ProductServiceManager.getService().setWifiTimed(source, ProductServiceParameter.default())


    var wifiTimed = MutableLiveData<WifiTimed>()

    /**
     * 把viewbean转换为提交时候的数据
     */
    private fun toWifiTimedList(source: List<MultiItemEntity>): List<WifiTimed> {
        // Keeps only WifiTimedBean entries, in source order, and takes their timed field; other
        // item types are dropped.
        val result = mutableListOf<WifiTimed>()

        source.forEach {
            if (it is WifiTimedBean) {
                result.add(it.timed)
            }
        }

        return result
    }

    /**
     * 复制一份新的数据
     */
    private fun copyWifiTimedList(source: List<WifiTimed>): MutableList<WifiTimed> {
        val result = mutableListOf<WifiTimed>()

        source.forEach {
            // This relies on copy() returning a separate object, so the setEnable calls in
            // switchWifiTimed change the copies and not the items oldList still holds for the
            // failure path.
            result.add(it.copy())
        }

        return result
    }

    /**
     * 添加一个计划
     */
    fun addWifiTimed(c: CompositeDisposable, wifiTimed: WifiTimed, result: (Boolean) -> Unit) {
        // A rule whose start equals its end, for example 08:00 to 08:00, is refused with a warning
        // and no request is sent.
        if (wifiTimed.startTime == wifiTimed.endTime) {
            ToastUtils.toastWarning(R.string.product_router_wifi_timed_off_ruler_check_tips_time_same2.strRes())
            return
        }

        // effectiveDay is refused when it is null, empty, blank, or contains "NULL" in any letter
        // case.
        if (TextUtils.isEmpty(wifiTimed.effectiveDay) || wifiTimed.effectiveDay.isNullOrBlank() || wifiTimed.effectiveDay!!.contains("NULL", true)) {
            ToastUtils.toastWarning(R.string.product_router_wifi_timed_off_ruler_select_effective_day.strRes())
            return
        }

        val newList = mutableListOf<WifiTimed>()
        // Only the new rule is sent, not the whole list.
        newList.add(wifiTimed)

        val loading = LoadingUtils.showTop(R.string.product_router_loading_saving.strRes())
        setWifiTimedList(newList)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(R.string.product_router_loading_save_success.strRes())

                // The response's setList is matched by traceId, and the device's id is copied into
                // the local rule, because toggle and delete look rules up by id.
                val listTestNode = it.data!!.setList
                listTestNode.forEach { item ->
                    if (item.traceId == wifiTimed.traceId) {
                        wifiTimed.id = item.id
                    }
                }

                val oldList = wifiTimedList.value ?: mutableListOf()
                oldList.add(wifiTimed)
                // The list is mutated in place, then assigned back so observers are notified; this
                // runs on the main thread because of observeOn.
                wifiTimedList.value = oldList

                // The callback runs only after the list has been updated.
                result(true)
            }, {
                loading.showFail(R.string.product_router_loading_save_fail.strRes())
                result(false)
            })
            .addTo(c)
    }


    fun switchWifiTimed(c: CompositeDisposable, wifiTimed: WifiTimed) {
        val oldList = wifiTimedList.value ?: mutableListOf()
        val newList = copyWifiTimedList(oldList)

        // Every copy with the same id gets the opposite of the passed rule's current state.
        newList.forEach {
            if (wifiTimed.id == it.id) {
                it.setEnable(!wifiTimed.isEnable)
            }
        }

        val copyItem = wifiTimed.copy()
        // Each request gets a fresh traceId.
        copyItem.traceId = SequenceIdGenerator.getInstance().next8()
        copyItem.operation = "0"//修改规则
        // Only the sent copy is flipped; the wifiTimed argument keeps its old state.
        copyItem.setEnable(!wifiTimed.isEnable)
        val listTestNode = mutableListOf(copyItem)

        val loading = LoadingUtils.showTop(R.string.product_router_loading_saving.strRes())
        setWifiTimedList(listTestNode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(R.string.product_router_loading_save_success.strRes())
                // On success the prepared list is shown; on failure oldList is reposted so
                // observers redraw the state from before the toggle.
                wifiTimedList.postValue(newList)
            }, {
                loading.showFail(R.string.product_router_loading_save_fail.strRes())
                wifiTimedList.postValue(oldList)
            })
            .addTo(c)
    }


    fun deleteWifiTimed(c: CompositeDisposable, wifiTimed: WifiTimed) {
        val oldList = wifiTimedList.value ?: mutableListOf()
        val newList = mutableListOf<WifiTimed>()

        // Matching is by id only, so any other item with the same id, such as "" for a rule whose
        // id was never filled in, is removed as well.
        oldList.forEach {
            if (wifiTimed.id != it.id) {
                newList.add(it)
            }
        }

        val copyItem = wifiTimed.copy()
        copyItem.traceId = SequenceIdGenerator.getInstance().next8()
        // Add requests use operation "1" and toggles use "0"; this removal request uses "2".
        copyItem.operation = "2"
        val listTestNode = mutableListOf(copyItem)

        val loading = LoadingUtils.showTop(R.string.product_router_loading_deleting.strRes())

        setWifiTimedList(listTestNode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(R.string.product_router_loading_delete_success.strRes())
                wifiTimedList.postValue(newList)
            }, {
                loading.showFail(R.string.product_router_loading_delete_fail.strRes())
                wifiTimedList.postValue(oldList)
            })
            .addTo(c)
    }


    /**
     * 获取一个空的view bean
     */
    fun getWifiTimedViewBean(): WifiTimed {
        // The start is the current local time and the end is 30 minutes (1,800,000 ms) later;
        // because only HH:mm is kept, 23:50 gives an end of 00:20.
        val time = DateUtils.getLocalTimeInMillis()
        val startTime = DateUtils.formatDate(time, "HH:mm")
        val endTime = DateUtils.formatDate(time + 30 * 60 * 1000, "HH:mm")

        val timed = WifiTimed()
        timed.setEnable(true)
        timed.startTime = startTime
        timed.endTime = endTime
        // An empty effectiveDay makes addWifiTimed refuse the rule until a day is chosen.
        timed.effectiveDay = ""
        timed.onlyOnce = "1"
        // addWifiTimed uses this traceId to find the rule's id in the device response.
        timed.traceId = SequenceIdGenerator.getInstance().next8()
        timed.operation = "1"
        timed.id = ""
        return timed
    }


    fun setTimeWheelViewValue(
        time: String,
        h: MutableList<String>,
        m: MutableList<String>,
        hourView: PickerView,
        minuteView: PickerView

    ) {
        // The hour and minute parts must exactly equal entries of h and m, so "8" does not match
        // "08"; any part that is not found selects index 0.
        if (time.contains(":")) {
            try {
                val checkList = time.split(":").toMutableList()
                // "12:" splits into "12" and "", so the hour is found and the minute falls back to
                // 0; any exception resets both pickers to 0.
                val hour1 = checkList[0]
                val minute1 = checkList[1]

                var hourPosition = 0
                for (i in h.indices) {
                    if (h[i] == hour1) {
                        hourPosition = i
                        break
                    }
                }

                var minutePosition = 0
                for (i in m.indices) {
                    if (m[i] == minute1) {
                        minutePosition = i
                        break
                    }
                }

                hourView.setSelected(hourPosition)
                minuteView.setSelected(minutePosition)
            } catch (e: Exception) {
                hourView.setSelected(0)
                minuteView.setSelected(0)
            }
        } else {
            hourView.setSelected(0)
            minuteView.setSelected(0)
        }
    }


    fun startTimeWheelViewAnim(target: View, toHeight: Int) {
        // The height always starts from 0, whatever the view's current height, and reaches
        // toHeight over 200 ms, with setHeight applied on every frame.
        val animator = ValueAnimator.ofInt(0, toHeight);
        animator.duration = 200
        animator.addUpdateListener {
            val update = it.animatedValue as Int
            target.setHeight(update)
        }

        animator.start()
    }
}
