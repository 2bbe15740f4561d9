/*
 * Presents an LG6121F router's mobile-network status and settings to the UI. Each fetch method
 * shows a loading toast and calls one ProductServiceManager endpoint on the main thread. It then
 * publishes a Kotlin Result, success or failure, to the matching LiveData, which observers read
 * instead of return values. Pure helpers turn device codes into display labels and back, using the
 * companion arrays. A successful write also updates the cached topology in RouterRepository, and
 * callers must pass a CompositeDisposable that owns each subscription.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.CarrierAggregationResponse
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.MobileNetwork
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.lg6121f.business.DebugHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.CarrierAggregationNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.CarrierAggregationState
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.widget.util.LoadingUtils

/**
 * Holds no request state of its own; every call starts a new subscription, and the newest result
 * simply overwrites the LiveData value.
 */
class MobileNetworkViewModel : AbstractProductViewModel() {

    /**
     * Ordered label/value rows for the SIM card screen, filled only by getSimCardInfo.
     */
    val simCardLiveData = MutableLiveData<Result<List<MobileNetworkItemBean>>>()

    /**
     * Raw MobileNetwork settings, filled either by DebugHelper or by getMobileNetworkInfo.
     */
    val networkModeLiveData = MutableLiveData<Result<MobileNetwork>>()

    /**
     * Raw carrier-aggregation response; views turn it into rows through getCarrierAggregationNode.
     */
    val carrierAggregationLiveData = MutableLiveData<Result<CarrierAggregationResponse>>()

    /**
     * Radio signal rows whose content depends on the network mode and work mode, built by
     * getRadioFrequencySignal.
     */
    val radioFrequencyLiveData = MutableLiveData<Result<List<MobileNetworkItemBean>>>()

    /**
     * True only when the repository's current connect state is REMOTE; a state not yet set (null)
     * gives false.
     */
    fun isRemoteInvoke() =
            RouterRepository.get().clientConnectStateLiveData.value == ClientConnectState.REMOTE

    /**
     * Disposing c before the response arrives drops the result, so the LiveData is not updated and
     * the toast is left as is.
     */
    fun getSimCardInfo(c: CompositeDisposable) {
        val loading =
                LoadingUtils.showTop(strRes(R.string.product_router_loading))
        ProductServiceManager.getService()
                .getSimCardInfo(ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.showSuccess(strRes(R.string.product_router_loading_success))
                    // The payload is asserted non-null here; the service is expected to always
                    // send data on success.
                    val data = it.data!!
                    val result = arrayListOf<MobileNetworkItemBean>()
                    // linkedMapOf keeps insertion order, so rows show in the order put here; two
                    // equal labels would collapse into one row.
                    linkedMapOf<String, String>().apply {
                        put(strRes(R.string.product_router_mobile_network_sim_state), simStateDescription(data.simState))
                        put("IMEI", data.imei ?: "")
                        put("IMSI", data.imsi ?: "")
                        put(strRes(R.string.product_router_mobile_network_network_mode), networkModeDescription(data.networkMode))
                        put(strRes(R.string.product_router_mobile_network_sim_operator), networkOperatorDescription(data.networkOperator))
                        put(strRes(R.string.product_router_mobile_network_sim_tel_num), data.phoneNumber ?: "")
                        put(strRes(R.string.product_router_register_state), registerStateDescription(data.registerState))
                    }.forEach { (t, u) ->
                        result.add(MobileNetworkItemBean(t, u))
                    }
                    // Set on the main thread because of observeOn above, which is why value is
                    // used rather than postValue.
                    simCardLiveData.value = Result.success(result)
                }, {
                    loading.showFail(strRes(R.string.product_router_loading_fail))
                    simCardLiveData.value = Result.failure(it)
                })
                .addTo(c)
    }

    /**
     * Known codes become localized text and any other code is passed through as is; for example
     * "2" gives the not-inserted text, "7" stays "7", and null becomes "".
     */
    internal fun simStateDescription(value: String?) =
            when (value?.toString()) {
                "0" -> strRes(R.string.product_router_normal_state)
                "1" -> strRes(R.string.product_router_error_state)
                "2" -> strRes(R.string.product_router_not_insert_state)
                "-1" -> strRes(R.string.product_router_exception_state)
                else -> value
            }.orEmpty()

    /**
     * Converts the device's numeric generation code into a label: "1" to "3G", "2" to "4G", "3" to
     * "5G". Other values pass through, and null becomes "".
     */
    internal fun networkModeDescription(value: String?) =
            when (value?.toString()) {
                "1" -> "3G"
                "2" -> "4G"
                "3" -> "5G"
                else -> value
            }.orEmpty()

    /**
     * Known and unknown operator codes both come back unchanged; only null is turned into "".
     */
    internal fun networkOperatorDescription(value: String?) =
            when (value?.toString()) {
                "CM" -> "CM"
                "CT" -> "CT"
                "CU" -> "CU"
                else -> value
            }.orEmpty()

    /**
     * Same pattern as simStateDescription, but for network registration: "0" to "-1" become
     * localized text, and anything else is returned as given.
     */
    internal fun registerStateDescription(value: String?) =
            when (value?.toString()) {
                "0" -> strRes(R.string.product_router_register_success_state)
                "1" -> strRes(R.string.product_router_register_refused_state)
                "2" -> strRes(R.string.product_router_register_not_register_state)
                "-1" -> strRes(R.string.product_router_exception_state)
                else -> value
            }.orEmpty()

    /**
     * When DebugHelper returns true, the lambda it was given is the only source for
     * networkModeLiveData, and no request or toast happens.
     */
    fun getMobileNetwork(c: CompositeDisposable) {
        DebugHelper.getMobileNetwork {
            networkModeLiveData.value = it
        }.also {
            if (it)
                return
        }
        val loading =
                LoadingUtils.showTop(strRes(R.string.product_router_loading))
        ProductServiceManager.getService()
                .getMobileNetworkInfo(ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.showSuccess(strRes(R.string.product_router_loading_success))
                    networkModeLiveData.value = Result.success(it.data!!)
                }, {
                    loading.showFail(strRes(R.string.product_router_loading_fail))
                    networkModeLiveData.value = Result.failure(it)
                })
                .addTo(c)
    }

    /**
     * The code n ("0".."4") picks networkModeKeyArray[n], so "1" gives "4G-Pref"; other strings
     * pass through and null gives "".
     */
    fun getNetworkModeDescription(s: String?): String =
            when (s) {
                "0" -> networkModeKeyArray[0]
                "1" -> networkModeKeyArray[1]
                "2" -> networkModeKeyArray[2]
                "3" -> networkModeKeyArray[3]
                "4" -> networkModeKeyArray[4]
                else -> s
            }.orEmpty()

    /**
     * Reverse of getNetworkModeDescription; any label not in the array falls back to "3", so "foo"
     * gives "3", which displays as "5G-Pref".
     */
    fun getNetworkModeValue(s: String): String =
            when {
                s == networkModeKeyArray[0] -> "0"
                s == networkModeKeyArray[1] -> "1"
                s == networkModeKeyArray[2] -> "2"
                s == networkModeKeyArray[3] -> "3"
                s == networkModeKeyArray[4] -> "4"
                else -> "3"
            }

    /**
     * Work-mode codes are 1-based while the array is 0-based: "2" gives
     * networkWorkModeKeyArray[1], "NSA".
     */
    fun getNetworkWorkModeDescription(networkWorkMode: String?) =
            when (networkWorkMode) {
                "1" -> networkWorkModeKeyArray[0]
                "2" -> networkWorkModeKeyArray[1]
                "3" -> networkWorkModeKeyArray[2]
                else -> networkWorkMode
            }.orEmpty()

    /**
     * The first element says whether a work mode applies at all, and it is true only for network
     * mode "3". For example ("3","2") gives (true,"NSA"), ("3",null) gives (true,""), and
     * ("2","2") gives (false,"").
     */
    fun getNetworkWorkModeDescription(networkMode: String?, networkWorkMode: String?): Pair<Boolean, String> =
            if (networkMode == "3")
                Pair(true, when (networkWorkMode) {
                    "1" -> networkWorkModeKeyArray[0]
                    "2" -> networkWorkModeKeyArray[1]
                    "3" -> networkWorkModeKeyArray[2]
                    else -> networkWorkMode
                }.orEmpty())
            else Pair(false, "")

    /**
     * Reverse of the single-argument getNetworkWorkModeDescription; an unknown label falls back to
     * "3", the SA+NSA code.
     */
    fun getNetworkWorkModeValue(s: String): String =
            when {
                s == networkWorkModeKeyArray[0] -> "1"
                s == networkWorkModeKeyArray[1] -> "2"
                s == networkWorkModeKeyArray[2] -> "3"
                else -> "3"
            }

    /**
     * The callback receives success only after the device accepts the settings and the local
     * topology step has finished. It receives failure with the original throwable when the device
     * call fails.
     */
    fun setMobileNetwork(c: CompositeDisposable, bean: MobileNetwork, callback: (Result<Boolean>) -> Unit) {
        val loading =
                LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        ProductServiceManager.getService()
                .setMobileNetworkInfo(bean, ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The lambda ignores its Boolean, so a failed cache update still shows the
                    // success toast and reports success to the caller.
                    updateTopology(c, bean) {
                        loading.showSuccess(R.string.product_router_loading_set_up_success)
                        callback(Result.success(true))
                    }
                }, {
                    // Device-side errors show the server message if there is one, otherwise its
                    // code; other throwables show a generic failure text.
                    if (it is ApiException) {
                        loading?.showFail(it.exceptionBean?.msg ?: "${it.exceptionBean?.code}")
                    } else {
                        loading?.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                    callback(Result.failure(it))
                })
                .addTo(c)
    }

    /**
     * Copies the four switches the user can change from bean into the cached topology's main node,
     * so local screens match the device without another fetch.
     */
    private fun updateTopology(c: CompositeDisposable, bean: MobileNetwork, block: (Boolean) -> Unit = {}) {
        // Starting from a dummy item lets the cache work run inside the stream. A null topology or
        // a failed cast then reaches the error branch as block(false) instead of crashing the
        // caller.
        Observable.just(Any())
                .map {
                    RouterRepository.get().run {
                        (queryTopology().value!! as Lg6121fTopology).apply {
                            val main = main
                            main.flightMode = bean.flightMode
                            main.dataRoaming = bean.dataRoaming
                            main.dataNetEnable = bean.dataNetEnable
                            main.carrierAggregationEnable = bean.carrierAggregationEnable
                            // Inside run/apply this resolves to the repository's updateTopology
                            // with the modified topology, not to this private method, whose
                            // signature differs.
                            updateTopology(this)
                        }
                    }
                    // Mapping to Unit keeps the stream's item type independent of the topology
                    // object.
                    Unit
                }
                .compose(SchedulersTransformer.observableToMain())
                .subscribe({
                    // Callbacks run on the thread chosen by
                    // SchedulersTransformer.observableToMain, so block can touch the UI.
                    block.invoke(true)
                }, {
                    block.invoke(false)
                })
                .addTo(c)
    }

    /**
     * Same fetch-toast-publish flow as getMobileNetwork, but with no DebugHelper short-circuit.
     */
    fun getCarrierAggregation(c: CompositeDisposable) {
        val loading =
                LoadingUtils.showTop(R.string.product_router_loading)
        ProductServiceManager.getService()
                .getCarrierAggregation(ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.showSuccess(strRes(R.string.product_router_loading_success))
                    carrierAggregationLiveData.value = Result.success(it.data!!)
                }, {
                    loading.showFail(strRes(R.string.product_router_loading_fail))
                    carrierAggregationLiveData.value = Result.failure(it)
                })
                .addTo(c)
    }

    /**
     * Builds one table row group for the metric named by key: which section it belongs to
     * (network, downlink or uplink), a main-carrier row, and one row per child carrier. A missing
     * main value shows as "" and a missing child value as "--". Any key outside the listed set
     * throws IllegalArgumentException. Example: key "PCI", main.pci "101", child PCIs ["205",
     * null] gives state NETWORK, a main row with "101", and child rows numbered 1 and 2 with "205"
     * and "--".
     */
    fun getCarrierAggregationNode(key: String, response: CarrierAggregationResponse): CarrierAggregationNode {
        // Keys must match exactly, including case; "Band" works but "BAND" throws.
        val (state, mainCarrierData, childCarrierDatas) = when (key) {
            "CQI" -> Triple(CarrierAggregationState.NETWORK, response.main.cqi.orEmpty(), response.childs.map { it.cqi ?: "--" })
            "PCI" -> Triple(CarrierAggregationState.NETWORK, response.main.pci.orEmpty(), response.childs.map { it.pci ?: "--" })
            "Band" -> Triple(CarrierAggregationState.NETWORK, response.main.band.orEmpty(), response.childs.map { it.band ?: "--" })
            "RANK" -> Triple(CarrierAggregationState.NETWORK, response.main.rank.orEmpty(), response.childs.map { it.rank ?: "--" })
            "Type" -> Triple(CarrierAggregationState.NETWORK, response.main.type.orEmpty(), response.childs.map { it.type ?: "--" })
            "Arfcn" -> Triple(CarrierAggregationState.NETWORK, response.main.arfcn.orEmpty(), response.childs.map { it.arfcn ?: "--" })
            "State" -> Triple(CarrierAggregationState.NETWORK, response.main.state.orEmpty(), response.childs.map { it.state ?: "--" })

            "DIMCS" -> Triple(CarrierAggregationState.DOWN, response.main.dimcs.orEmpty(), response.childs.map { it.dimcs ?: "--" })
            "DIRB" -> Triple(CarrierAggregationState.DOWN, response.main.dirb.orEmpty(), response.childs.map { it.dirb ?: "--" })
            "DIModulation" -> Triple(CarrierAggregationState.DOWN, response.main.diModulation.orEmpty(), response.childs.map { it.diModulation ?: "--" })
            "DIBandWidth" -> Triple(CarrierAggregationState.DOWN, response.main.diBandWidth.orEmpty(), response.childs.map { it.diBandWidth ?: "--" })
            "DIMimo" -> Triple(CarrierAggregationState.DOWN, response.main.diMimo.orEmpty(), response.childs.map { it.diMimo ?: "--" })

            "UIMCS" -> Triple(CarrierAggregationState.UP, response.main.uimcs.orEmpty(), response.childs.map { it.uimcs ?: "--" })
            "UIRB" -> Triple(CarrierAggregationState.UP, response.main.uirb.orEmpty(), response.childs.map { it.uirb ?: "--" })
            "UIModulation" -> Triple(CarrierAggregationState.UP, response.main.uiModulation.orEmpty(), response.childs.map { it.uiModulation ?: "--" })
            "UIBandWidth" -> Triple(CarrierAggregationState.UP, response.main.uiBandWidth.orEmpty(), response.childs.map { it.uiBandWidth ?: "--" })
            "UIMimo" -> Triple(CarrierAggregationState.UP, response.main.uiMimo.orEmpty(), response.childs.map { it.uiMimo ?: "--" })

            "PATH_LOSS" -> Triple(CarrierAggregationState.NETWORK, response.main.pathLoss.orEmpty(), response.childs.map { it.pathLoss ?: "--" })
            "PucchTxPower" -> Triple(CarrierAggregationState.NETWORK, response.main.pucchTxPower.orEmpty(), response.childs.map { it.pucchTxPower ?: "--" })
            "LTEDITM" -> Triple(CarrierAggregationState.DOWN, response.main.lteditm.orEmpty(), response.childs.map { it.lteditm ?: "--" })
            "LTEUITM" -> Triple(CarrierAggregationState.UP, response.main.lteuitm.orEmpty(), response.childs.map { it.lteuitm ?: "--" })
            else -> throw IllegalArgumentException("")
        }.let { source ->
            Triple(source.first,
                    MobileNetworkItemBean(strRes(R.string.product_router_parameters_placeholder, key),
                            strRes(R.string.product_router_mobile_network_main_carrier_colon, source.second)),
                    source.third.mapIndexed { index, s ->
                        MobileNetworkItemBean(strRes(R.string.product_router_mobile_network_child_carrier_placeholder, index + 1), s)
                    }.toList())
        }
        // Child rows are numbered from index + 1, so the first child carrier is labelled 1 and the
        // list order follows response.childs.
        return CarrierAggregationNode(state, mainCarrierData, childCarrierDatas)
    }

    /**
     * Like getMobileNetwork, a true result from DebugHelper means its lambda alone supplies
     * radioFrequencyLiveData and no request is made.
     */
    fun getRadioFrequencySignal(c: CompositeDisposable) {
        DebugHelper.getRadioFrequencySignal {
            radioFrequencyLiveData.value = it
        }.also {
            if (it)
                return
        }
        val loading = LoadingUtils.showTop(R.string.product_router_loading)
        ProductServiceManager.getService()
                .getRadioFrequencySignal(ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.showSuccess(strRes(R.string.product_router_loading_success))
                    val data = it.data!!
                    // Rows are chosen by network mode and work mode. "-1" gives a short 6-row
                    // list. Otherwise the rows are 9 common ones plus 5 LTE rows for mode "2", 10
                    // LTE and NR rows for work mode "NSA", or 5 NR rows for anything else.
                    arrayListOf<MobileNetworkItemBean>().also { items ->
                        if (data.networkMode == "-1") {
                            items.add(MobileNetworkItemBean("TAC", data.tac.orEmpty()))
                            items.add(MobileNetworkItemBean("PLMN", data.plmn.orEmpty()))
                            // The extra true argument is set only on the -NBR rows.
                            items.add(MobileNetworkItemBean("EARFCN-NBR", data.earfcnNumber.orEmpty(), true))
                            items.add(MobileNetworkItemBean("RSSI", data.rssi.orEmpty()))
                            items.add(MobileNetworkItemBean("PSC", data.psc.orEmpty()))
                            items.add(MobileNetworkItemBean("SINR", data.sinr.orEmpty()))
                            // return@subscribe leaves only this onNext lambda; the error branch
                            // and addTo are unaffected.
                            radioFrequencyLiveData.value = Result.success(items)
                            return@subscribe
                        }
                        // These nine rows are shared by the 4G, 5G NSA and 5G SA lists that
                        // follow.
                        items.add(MobileNetworkItemBean("TAC", data.tac.orEmpty()))
                        items.add(MobileNetworkItemBean("PLMN", data.plmn.orEmpty()))
                        items.add(MobileNetworkItemBean("EARFCN-NBR", data.earfcnNumber.orEmpty(), true))
                        items.add(MobileNetworkItemBean("PCI-NBR", data.pciNumber.orEmpty(), true))
                        items.add(MobileNetworkItemBean("RSRP-NBR", data.rsrpNumber.orEmpty(), true))
                        items.add(MobileNetworkItemBean("WorkMode", data.networkWorkMode.orEmpty()))
                        items.add(MobileNetworkItemBean("PCI", data.pci.orEmpty()))
                        items.add(MobileNetworkItemBean("RSRQ", data.rsrq.orEmpty()))
                        items.add(MobileNetworkItemBean("RSSI", data.rssi.orEmpty()))
                        // 4G
                        if (data.networkMode == "2") {
                            // Mode "2" is checked before the work mode, so a 4G response that also
                            // says "NSA" shows only LTE rows, 14 in total.
                            items.add(MobileNetworkItemBean("RSRP", data.rsrp.orEmpty()))
                            items.add(MobileNetworkItemBean("SINR", data.sinr.orEmpty()))
                            items.add(MobileNetworkItemBean("BAND", data.band.orEmpty()))
                            items.add(MobileNetworkItemBean("LTE_Power", data.ltePower.orEmpty()))
                            items.add(MobileNetworkItemBean("LTE_CQI", data.lteCqi.orEmpty()))
                            radioFrequencyLiveData.value = Result.success(items)
                            return@subscribe
                        }
                        // 5G NSA
                        if (data.networkWorkMode == "NSA") {
                            // NSA carries both LTE and NR, so it repeats the LTE rows before
                            // adding the NR ones, 19 rows in total.
                            items.add(MobileNetworkItemBean("RSRP", data.rsrp.orEmpty()))
                            items.add(MobileNetworkItemBean("SINR", data.sinr.orEmpty()))
                            items.add(MobileNetworkItemBean("BAND", data.band.orEmpty()))
                            items.add(MobileNetworkItemBean("LTE_Power", data.ltePower.orEmpty()))
                            items.add(MobileNetworkItemBean("LTE_CQI", data.lteCqi.orEmpty()))

                            items.add(MobileNetworkItemBean("SSB-RSRP", data.ssbRsrp.orEmpty()))
                            items.add(MobileNetworkItemBean("SSB-SINR", data.ssbSinr.orEmpty()))
                            items.add(MobileNetworkItemBean("NR_BAND", data.nrBand.orEmpty()))
                            items.add(MobileNetworkItemBean("NR-Power", data.nrPower.orEmpty()))
                            items.add(MobileNetworkItemBean("NR-CQI", data.nrCqi.orEmpty()))
                            radioFrequencyLiveData.value = Result.success(items)
                            return@subscribe
                        }
                        // 5G SA
                        items.add(MobileNetworkItemBean("SSB-RSRP", data.ssbRsrp.orEmpty()))
                        // Reached for every mode other than "-1" and "2" whose work mode is not
                        // exactly "NSA", including a null work mode; the list ends with 14 rows.
                        items.add(MobileNetworkItemBean("SSB-SINR", data.ssbSinr.orEmpty()))
                        items.add(MobileNetworkItemBean("NR_BAND", data.nrBand.orEmpty()))
                        items.add(MobileNetworkItemBean("NR-Power", data.nrPower.orEmpty()))
                        items.add(MobileNetworkItemBean("NR-CQI", data.nrCqi.orEmpty()))
                        radioFrequencyLiveData.value = Result.success(items)
                    }
                }, {
                    // On failure the LiveData gets the throwable and keeps no earlier rows, so
                    // observers must handle the failure state themselves.
                    loading.showFail(strRes(R.string.product_router_loading_fail))
                    radioFrequencyLiveData.value = Result.failure(it)
                })
                .addTo(c)
    }

    /**
     * Index order in these arrays is part of the code mapping used by the description and value
     * helpers, so reordering changes which label each device code shows.
     */
    companion object {
        /**
         * Index n matches network-mode code n, for example "3" is "5G-Pref".
         */
        val networkModeKeyArray = arrayOf("4G-Only", "4G-Pref", "5G-Only", "5G-Pref", "3G-Only(WCDMA)")

        /**
         * Index n matches work-mode code n + 1, for example "1" is "SA".
         */
        val networkWorkModeKeyArray = arrayOf("SA", "NSA", "SA+NSA")
    }

}
