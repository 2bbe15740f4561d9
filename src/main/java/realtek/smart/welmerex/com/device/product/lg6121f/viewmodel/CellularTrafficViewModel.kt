/*
 * Loads a router's cellular traffic figures, turns them into a day row and a month row for
 * display, and sends limit settings, a full traffic reset and a usage calibration to the device
 * service. Each request method opens a top loading dialog and observes the result on the main
 * thread. It reports the outcome through that dialog and adds its subscription to the caller's
 * CompositeDisposable, so the caller decides when in-flight work is dropped. A fetch runs
 * parseData, which writes the max-traffic LiveData first; the enable flags and the result list are
 * posted afterwards.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.CellularTrafficInfoResponse
import realtek.smart.welmerex.com.device.bussiness.CellularTrafficLimitRequest
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficCalibration
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficConsumeType
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficUnit
import realtek.smart.welmerex.com.device.product.lg6121f.model.CellularTrafficViewBean
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class CellularTrafficViewModel : Lg6121fBaseViewModel() {

    /**
     * Members here belong to the class, not to an instance, so calibrationLiveData is one object
     * shared by every CellularTrafficViewModel and survives any single one of them.
     */
    companion object {

        /**
         * 校准流量信息
         */
        val calibrationLiveData: MutableLiveData<CellularTrafficCalibration> =
            MutableLiveData<CellularTrafficCalibration>()

        /**
         * Fallback daily maximum, shown with the MB unit that parseData assigns to the day row;
         * dayMaxTrafficLiveData starts at the same literal.
         */
        const val DAY_LIMIT_DEFAULT = "1024"


        /**
         * Fallback monthly maximum, shown with the GB unit that parseData assigns to the month
         * row; monthMaxTrafficLiveData starts at the same literal.
         */
        const val MONTH_LIMIT_DEFAULT = "5120"

    }


    /**
     * On success it holds exactly two beans, day at index 0 and month at index 1; on failure it
     * holds the error from the fetch.
     */
    val cellularTrafficInfoLiveData: MutableLiveData<Result<List<CellularTrafficViewBean>>> =
        MutableLiveData<Result<List<CellularTrafficViewBean>>>()

    /**
     * 天流量设置是否开启
     */
    val dayLimitEnableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    /**
     * 天流量设置最大值默认值
     */
    val dayMaxTrafficLiveData = MutableLiveData<String>("1024")

    /**
     * 月流量设置是否开启
     */
    val monthLimitEnableLiveData = MutableLiveData<Boolean>(false)

    /**
     * 月流量设置最大值默认值
     */
    val monthMaxTrafficLiveData: MutableLiveData<String> = MutableLiveData<String>("5120")


    /**
     * Builds the day row and then the month row, with a missing upload or download figure shown as
     * "0". It also writes both max-traffic LiveData as a side effect, so it must run on the main
     * thread, because LiveData.value may only be set there.
     */
    private fun parseData(response: CellularTrafficInfoResponse): List<CellularTrafficViewBean> {
        val list = ArrayList<CellularTrafficViewBean>()

        val dayInfoTitle = strRes(R.string.product_router_cellular_traffic_day_info)
        val dayTotalTxt = strRes(R.string.product_router_cellular_traffic_day_total_consume)
        val dayUploadTxt = strRes(R.string.product_router_cellular_traffic_day_upload)
        val dayDownloadTxt = strRes(R.string.product_router_cellular_traffic_day_download)
        val dayLimitTxt = strRes(R.string.product_router_cellular_traffic_day_limit)
        val dayLimitMaxTxt = strRes(R.string.product_router_cellular_traffic_day_limit_max)

        val dayInfo = CellularTrafficViewBean(
            section = dayInfoTitle,
            consumeKey = dayTotalTxt,
            uploadKey = dayUploadTxt,
            uploadValue = response.dayUploadTraffic ?: "0",
            downloadKey = dayDownloadTxt,
            downloadValue = response.dayDownloadTraffic ?: "0",
            limitKey = dayLimitTxt,
            isLimit = response.isDayLimitEnable(),
            maxKey = dayLimitMaxTxt,
            maxValue = getDayMaxTraffic(response.dayMaxTraffic),
            maxValueUnit = CellularTrafficUnit.MB,
            consumeType = CellularTrafficConsumeType.DAY
        )
        // Keeps the editable daily maximum equal to the cleaned value the row displays, not the
        // raw server string.
        dayMaxTrafficLiveData.value = dayInfo.maxValue
        list.add(dayInfo)

        val monthInfoTitle = strRes(R.string.product_router_cellular_traffic_month_info)
        val monthTotalTxt = strRes(R.string.product_router_cellular_traffic_month_total_consume)
        val monthUploadTxt = strRes(R.string.product_router_cellular_traffic_month_upload)
        val monthDownloadTxt = strRes(R.string.product_router_cellular_traffic_month_download)
        val monthLimitTxt = strRes(R.string.product_router_cellular_traffic_month_limit)
        val monthLimitMaxTxt = strRes(R.string.product_router_cellular_traffic_month_limit_max)

        val monthInfo = CellularTrafficViewBean(
            section = monthInfoTitle,
            consumeKey = monthTotalTxt,
            uploadKey = monthUploadTxt,
            uploadValue = response.monthUploadTraffic ?: "0",
            downloadKey = monthDownloadTxt,
            downloadValue = response.monthDownloadTraffic ?: "0",
            limitKey = monthLimitTxt,
            isLimit = response.isMonthLimitEnable(),
            maxKey = monthLimitMaxTxt,
            maxValue = getMonthMaxTraffic(response.monthMaxTraffic),
            maxValueUnit = CellularTrafficUnit.GB,
            consumeType = CellularTrafficConsumeType.MONTH
        )
        monthMaxTrafficLiveData.value = monthInfo.maxValue
        list.add(monthInfo)
        return list
    }


    /**
     * Returns the input unchanged only if it parses as a number of at least zero, else
     * DAY_LIMIT_DEFAULT. For example, null, "", "Null", "-1" and "abc" all give "1024", "0" gives
     * "0", and "10.50" stays "10.50" with its formatting intact.
     */
    fun getDayMaxTraffic(traffic: String?): String {
        if (TextUtils.isEmpty(traffic)) {
            return DAY_LIMIT_DEFAULT
        }
        return try {
            if (traffic!!.equals("NULL", true)) return DAY_LIMIT_DEFAULT
            if (traffic.toDouble() < 0) {
                DAY_LIMIT_DEFAULT
            } else {
                traffic
            }
        } catch (e: Exception) {
            DAY_LIMIT_DEFAULT
        }
    }


    /**
     * Same rules as getDayMaxTraffic but falls back to MONTH_LIMIT_DEFAULT, so "-3" or "x" gives
     * "5120".
     */
    fun getMonthMaxTraffic(traffic: String?): String {
        if (TextUtils.isEmpty(traffic)) {
            return MONTH_LIMIT_DEFAULT
        }
        return try {
            if (traffic!!.equals("NULL", true)) return MONTH_LIMIT_DEFAULT
            if (traffic.toDouble() < 0) {
                MONTH_LIMIT_DEFAULT
            } else {
                traffic
            }
        } catch (e: Exception) {
            MONTH_LIMIT_DEFAULT
        }
    }


    /**
     * 获取蜂窝网络流量信息
     */
    fun getCellularTrafficInfo(c: CompositeDisposable) {
        // The dialog is shown before the request starts and both callbacks close it with a success
        // or failure message.
        val loadingDialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading))
        val disposable = ProductServiceManager.getService()
            .getCellularTrafficInfo(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingDialog.showSuccess(strRes(R.string.product_router_loading_success))
                // parseData runs before the enable flags and the list are set, so observers of
                // cellularTrafficInfoLiveData see max values that are already updated.
                val data = it.data!!
                val result = parseData(data)
                dayLimitEnableLiveData.value = data.isDayLimitEnable()
                monthLimitEnableLiveData.value = data.isMonthLimitEnable()
                cellularTrafficInfoLiveData.value = Result.success(result)
            }, {
                loadingDialog.showFail(strRes(R.string.product_router_loading_fail))
                // A failure replaces any earlier successful list, so observers must handle the
                // failure case and not keep showing old rows.
                cellularTrafficInfoLiveData.value = Result.failure(it)
            })
        // Disposing c drops the result, and then neither the dialog update nor the LiveData writes
        // happen.
        disposable.addTo(c)
    }


    /**
     * 设置蜂窝网络流量设置
     */
    fun setCellularTrafficLimit(bean: CellularTrafficLimitRequest, c: CompositeDisposable) {
        val loadingDialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val disposable = ProductServiceManager.getService().setCellularTrafficLimit(
            bean, ProductServiceParameter.default()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Success only updates the dialog; no LiveData here changes, so the shown values
                // stay as they were until getCellularTrafficInfo runs again.
                loadingDialog.showSuccess(R.string.product_router_loading_set_up_success)
            }, {
                // For an ApiException the server's msg is shown, or its code turned into text when
                // msg is absent; any other error gets the generic set-up failure text.
                if (it is ApiException) {
                    loadingDialog?.showFail(
                        it.exceptionBean?.msg ?: "${it.exceptionBean?.code}"
                    )
                } else {
                    loadingDialog?.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })

        // Same ownership rule as the fetch: the caller's CompositeDisposable ends the
        // subscription.
        disposable.addTo(c)
    }


    /**
     * 一键校准（清空所有流量）
     */
    fun cleanCellularTraffic(c: CompositeDisposable, success: () -> Unit) {
        val loadingDialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val disposable = ProductServiceManager.getService()
            .cleanCellularTraffic(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // success is invoked only through delay(1200), after the success message is shown,
                // and never on failure.
                loadingDialog.showSuccess(R.string.product_router_loading_set_up_success)
                delay(1200) {
                    success.invoke()
                }
            }, {
                // Same error-text choice as setCellularTrafficLimit.
                if (it is ApiException) {
                    loadingDialog?.showFail(
                        it.exceptionBean?.msg ?: "${it.exceptionBean?.code}"
                    )
                } else {
                    loadingDialog?.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
        // The subscription belongs to c, but the delayed success callback is scheduled by delay,
        // not by c.
        disposable.addTo(c)

    }


    /**
     * 校准流量
     * @param traffic 当前用量
     */
    fun calibrationCellularTraffic(
        traffic: String,
        c: CompositeDisposable,
        success: () -> Unit
    ) {
        val loadingDialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        // traffic is passed to the service as given, with none of the checks that getDayMaxTraffic
        // and getMonthMaxTraffic apply.
        val disposable = ProductServiceManager.getService().calibrationCellularTraffic(
            traffic,
            ProductServiceParameter.default()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingDialog.showSuccess(R.string.product_router_loading_set_up_success)
                // As in cleanCellularTraffic, success runs after delay(1200) and only when the
                // request succeeds.
                delay(1200) {
                    success.invoke()
                }
            }, {
                // An ApiException shows the server's msg, or its code when msg is absent; other
                // errors show the generic failure text.
                if (it is ApiException) {
                    loadingDialog?.showFail(
                        it.exceptionBean?.msg ?: "${it.exceptionBean?.code}"
                    )
                } else {
                    loadingDialog?.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
        // Disposing c before the response arrives means neither the dialog update nor success will
        // happen.
        disposable.addTo(c)
    }
}
