/*
 * Backs the band-lock and community-lock screens: it keeps per-instance 4G and 5G band lists whose
 * isSelected flags are filled from comma-separated value strings and turned back into labels or
 * request values, and it checks typed numbers against fixed ranges. Each network method shows a
 * LoadingUtils dialog, calls ProductServiceManager, observes on the main thread, and adds its
 * subscription to the caller's CompositeDisposable. Results go either into the LiveData fields or
 * to a Boolean callback. The two detail loaders fetch band and community data one after the other,
 * so one call refreshes both LiveData results. Failures pass through
 * checkFirmwareVersionCompatibility, whose flag chooses between closing the dialog quietly and
 * showing a failure text.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyBandDetailRequest
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyBandDetailResponse
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyBandEnableRequest
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityDetailRequest
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityDetailResponse
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityEnableRequest
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyActionType
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyBandViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyCommunityViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class LockFrequencyViewModel : AbstractProductViewModel() {

    companion object {
        /**
         * getStandardValue and getStandardDescription match these exact strings, so renaming an
         * entry breaks those mappings.
         */
        val standardData = arrayOf("5G NR", "4G LTE")

        val maxLockCommunityCount = 20

        /**
         * Builds new bean objects on every call: 13 4G bands, all unselected. The name is the
         * label joined by getFrequencyBand4gDescription, and the value is the token matched
         * against and joined into comma lists.
         */
        private fun initFrequencyBand4gData(): MutableList<LockFrequencyBandItemBean> {
            return mutableListOf<LockFrequencyBandItemBean>().apply {
                add(LockFrequencyBandItemBean("B1", "1", false))
                add(LockFrequencyBandItemBean("B3", "3", false))
                add(LockFrequencyBandItemBean("B5", "5", false))
                add(LockFrequencyBandItemBean("B7", "7", false))
                add(LockFrequencyBandItemBean("B8", "8", false))
                add(LockFrequencyBandItemBean("B20", "20", false))
                add(LockFrequencyBandItemBean("B28", "28", false))
                add(LockFrequencyBandItemBean("B32", "32", false))
                add(LockFrequencyBandItemBean("B38", "38", false))
                add(LockFrequencyBandItemBean("B40", "40", false))
                add(LockFrequencyBandItemBean("B41", "41", false))
                add(LockFrequencyBandItemBean("B42", "42", false))
                add(LockFrequencyBandItemBean("B43", "43", false))
            }
        }

        /**
         * Same shape for 12 5G bands. Several values repeat the 4G ones (for example 1, 3 and 41),
         * so a value string only makes sense together with the list it is applied to.
         */
        private fun initFrequencyBand5gData(): MutableList<LockFrequencyBandItemBean> {
            return mutableListOf<LockFrequencyBandItemBean>().apply {
                add(LockFrequencyBandItemBean("N1", "1", false))
                add(LockFrequencyBandItemBean("N3", "3", false))
                add(LockFrequencyBandItemBean("N5", "5", false))
                add(LockFrequencyBandItemBean("N7", "7", false))
                add(LockFrequencyBandItemBean("N8", "8", false))
                add(LockFrequencyBandItemBean("N20", "20", false))
                add(LockFrequencyBandItemBean("N28", "28", false))
                add(LockFrequencyBandItemBean("N38", "38", false))
                add(LockFrequencyBandItemBean("N40", "40", false))
                add(LockFrequencyBandItemBean("N41", "41", false))
                add(LockFrequencyBandItemBean("N77", "77", false))
                add(LockFrequencyBandItemBean("N78", "78", false))
            }
        }
    }

    /**
     * Filled with freshly built beans, so each ViewModel owns its own selection flags.
     * getFrequencyBand4g mutates these items in place, and the description and value helpers read
     * them back.
     */
    val frequencyBand4gData: MutableList<LockFrequencyBandItemBean> =
        mutableListOf<LockFrequencyBandItemBean>()
            .apply {
                addAll(initFrequencyBand4gData())
            }

    /**
     * 5G counterpart of frequencyBand4gData, mutated in place by getFrequencyBand5g.
     */
    val frequencyBand5gData: MutableList<LockFrequencyBandItemBean> =
        mutableListOf<LockFrequencyBandItemBean>()
            .apply {
                addAll(initFrequencyBand5gData())
            }

    val switchBandPage = MutableLiveData<LockFrequencyBandViewPageType>(LockFrequencyBandViewPageType.FREQUENCY_BAND)

    val switchCommunityPage = MutableLiveData<LockFrequencyCommunityViewPageType>(LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY)

    val lockFrequencyBandViewData = MutableLiveData<LockFrequencyBandViewBean>()

    /**
     * getLockFrequencyBandDetail sets this on the main thread, and getLockFrequencyCommunityDetail
     * posts it from the Rx thread. On load errors observers receive Result.failure carrying the
     * stream error.
     */
    val lockFrequencyBandData = MutableLiveData<Result<LockFrequencyBandDetailResponse>>()

    val lockFrequencyCommunityData = MutableLiveData<LockFrequencyCommunityDetailResponse.LockFrequencyCommunity>()

    /**
     * Written by both detail loaders and by the save methods that re-fetch the community list
     * after a write, so the latest of these calls wins.
     */
    val lockFrequencyCommunitiesData = MutableLiveData<Result<LockFrequencyCommunityDetailResponse>>()

    /**
     * Only REMOTE counts as remote, so a null value or any other state is treated as local.
     */
    fun isRemoteInvoke(): Boolean {
        return RouterRepository.get().clientConnectStateLiveData.value == ClientConnectState.REMOTE
    }

    /**
     * convert standard to value
     */
    fun getStandardValue(standard: String?): String {
        // Unknown input, including null and an empty string, falls through to "2", the same as "5G
        // NR". For example, "LTE" returns "2".
        return when (standard) {
            "4G LTE" -> "1"
            "5G NR" -> "2"
            else -> "2"
        }
    }

    /**
     * convert value to standard
     */
    fun getStandardDescription(value: String?): String {
        // Accepts both the numeric code and the label, so "1" and "4G LTE" both give "4G LTE".
        // Anything else, or an exception while resolving the text, gives the unknown access-method
        // string.
        try {
            return when (value) {
                "1", "4G LTE" -> "4G LTE"
                "2", "5G NR" -> "5G NR"
                else -> strRes(R.string.product_router_details_access_method_unknown)
            }
        } catch (e: Exception) {
            return strRes(R.string.product_router_details_access_method_unknown)
        }
    }

    /**
     * rule that checks a frequency point value
     */
    fun getFrequencyPointRule(): (String) -> Boolean {
        // The range is inclusive: "0" and "875000" pass, while "875001" and "-1" fail. Text that
        // is not a number, such as "" or "12a", makes toLong throw, and runCatching turns that
        // into false.
        return {
            kotlin.runCatching {
                it.toLong() in 0L..875000L
            }.getOrDefault(false)
        }
    }

    /**
     * rule that checks a pci value
     */
    fun getPciRule(): (String) -> Boolean {
        // Same pattern with bounds 0..2000, so "2000" passes and "2001" fails.
        return {
            kotlin.runCatching {
                it.toLong() in 0L..2000L
            }.getOrDefault(false)
        }
    }

    /**
     * convert value to 4g frequency band data
     */
    fun getFrequencyBand4g(value: String?) {
        // A null value becomes "", and splitting "" yields one empty token that matches no item,
        // so null or empty input clears every selection. Tokens are compared exactly, so " 3" with
        // a leading space does not select B3.
        val selectValues = value.orEmpty().split(",")

        // Each item is reset before matching, so items missing from the new string lose an earlier
        // selection. For example, "1,3,20" leaves only B1, B3 and B20 selected.
        frequencyBand4gData.forEach { item ->
            item.isSelected = false

            selectValues.forEach {
                if (it == item.value) {
                    item.isSelected = true
                    // This returns only from the current inner lambda call, not from either loop.
                    // The remaining tokens are still compared, but a later token cannot unset the
                    // flag.
                    return@forEach
                }
            }
        }
    }

    /**
     * convert value to 4g frequency band view description
     */
    fun getFrequencyBand4gDescription(): String {
        // Walks list order, not input order, so values "20,1" produce "B1,B20". The trailing comma
        // is stripped, and when nothing is selected the none text is returned instead of an empty
        // string.
        val stringBuffer = StringBuffer()

        frequencyBand4gData.forEach { item ->
            if (item.isSelected) {
                stringBuffer.append(item.name)
                stringBuffer.append(",")
            }
        }

        return stringBuffer.toString().removeSuffix(",").ifEmpty {
            strRes(R.string.product_router_none)
        }
    }

    /**
     * convert value to 5g frequency band data
     */
    fun getFrequencyBand5g(value: String?) {
        // Same matching as getFrequencyBand4g but against the 5G list, so "1" selects N1 here.
        val selectValues = value.orEmpty().split(",")

        frequencyBand5gData.forEach { item ->
            item.isSelected = false

            selectValues.forEach {
                if (it == item.value) {
                    item.isSelected = true
                    return@forEach
                }
            }
        }
    }

    /**
     * convert value to 5g frequency band view description
     */
    fun getFrequencyBand5gDescription(): String {
        // Yields N labels in list order; for example, N41 and N78 selected give "N41,N78". With
        // nothing selected it returns the none text.
        val stringBuffer = StringBuffer()

        frequencyBand5gData.forEach { item ->
            if (item.isSelected) {
                stringBuffer.append(item.name)
                stringBuffer.append(",")
            }
        }

        return stringBuffer.toString().removeSuffix(",").ifEmpty {
            strRes(R.string.product_router_none)
        }
    }

    /**
     * get frequency band item select value
     */
    fun getFrequencyBandValue(data: List<LockFrequencyBandItemBean>): String {
        // Joins the value fields of selected items in list order; for example, B3 and B41 give
        // "3,41". With nothing selected the result is "", unlike the description helpers. It works
        // on any list, so callers pass whichever band list applies.
        val bandValues = StringBuffer()
        data.forEach { item ->
            if (item.isSelected) {
                bandValues.append(item.value)
                bandValues.append(",")
            }
        }

        return bandValues.toString().removeSuffix(",")
    }

    fun remoteActionConfirm(action: () -> Unit) {
        // A local connection runs the action at once, with no dialog.
        if (!isRemoteInvoke()) {
            action.invoke()

            return
        }

        //show confirm dialog
        val hint = strRes(R.string.product_device_remote_access_op_disconnect_network)

        // When remote, the action runs only from the sure button. Cancelling leaves it unrun, and
        // no callback reports that case.
        MFDialogUtils.showConfirmDialog(
            hint,
            strRes(R.string.product_router_dlg_sure),
            strRes(R.string.product_router_dlg_cancel)
        ).sureClick {
            action.invoke()
        }.show()
    }

    fun setLockFrequencyBandEnable(
        c: CompositeDisposable,
        request: LockFrequencyBandEnableRequest,
        result: (Boolean) -> Unit
    ) {
        // The dialog is created before the request, and every branch below ends it through
        // showSuccess, finish or showFail.
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))

        ProductServiceManager.getService()
            .setLockFrequencyBandEnable(request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))

                result.invoke(true)
            }, {
                // Both branches report false. The flag only chooses whether the dialog closes
                // silently or shows the set-up failure text.
                checkFirmwareVersionCompatibility(it) { isCompatible ->
                    if (isCompatible) {
                        dialog.finish()

                        result.invoke(false)
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_set_up_fail))

                        result.invoke(false)
                    }
                }
            })
            .addTo(c)
    }

    fun getLockFrequencyBandDetail(c: CompositeDisposable) {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading))

        // community details are loaded and published first, then the band details
        ProductServiceManager.getService()
            .getLockFrequencyCommunityDetail(ProductServiceParameter.default())
            .flatMap {
                // flatMap runs on whatever thread the service emits on, hence postValue. A null
                // data field throws here and becomes a stream error handled below.
                lockFrequencyCommunitiesData.postValue(Result.success(it.data!!))

                ProductServiceManager.getService().getLockFrequencyBandDetail(ProductServiceParameter.default())
            }
            .onErrorResumeNext {
                // Because it sits after flatMap, this also catches a band-fetch error, so the
                // community result can receive a failure right after the success posted above.
                // Returning Observable.error keeps the error flowing to the subscriber.
                lockFrequencyCommunitiesData.postValue(Result.failure(it))

                Observable.error(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.showSuccess(strRes(R.string.product_router_loading_success))

                // After observeOn, the value is set directly on the main thread.
                lockFrequencyBandData.value = Result.success(it.data!!)
            }, {
                // Whatever the flag, lockFrequencyBandData receives the failure, so observers
                // always see an outcome. The flag only changes how the dialog ends.
                checkFirmwareVersionCompatibility(it) { isCompatible ->
                    if (isCompatible) {
                        dialog.finish()

                        lockFrequencyBandData.value = Result.failure(it)
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_fail))

                        lockFrequencyBandData.value = Result.failure(it)
                    }
                }
            })
            .addTo(c)
    }

    fun setLockFrequencyBandDetail(
        c: CompositeDisposable,
        request: LockFrequencyBandDetailRequest,
        result: (Boolean) -> Unit = {}
    ) {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_saving))

        // After the band write succeeds, this fetches community detail rather than band detail,
        // and that list is what gets published. An error from either call goes to the error
        // consumer.
        ProductServiceManager.getService()
            .setLockFrequencyBandDetail(request, ProductServiceParameter.default())
            .flatMap {
                ProductServiceManager.getService().getLockFrequencyCommunityDetail(ProductServiceParameter.default())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The success text, the published community list and result(true) all run inside
                // the block given to delay with 4000L, not directly in onNext.
                delay(4000L) {
                    dialog.showSuccess(strRes(R.string.product_router_loading_save_success))

                    lockFrequencyCommunitiesData.value = Result.success(it.data!!)

                    result.invoke(true)
                }
            }, {
                checkFirmwareVersionCompatibility(it) { isCompatible ->
                    if (isCompatible) {
                        dialog.finish()

                        result.invoke(false)
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_save_fail))

                        result.invoke(false)
                    }
                }
            })
            .addTo(c)
    }

    fun setLockFrequencyCommunityEnable(
        c: CompositeDisposable,
        request: LockFrequencyCommunityEnableRequest,
        result: (Boolean) -> Unit
    ) {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))

        // No re-fetch follows this write. The caller learns the outcome only through result, which
        // on success is also invoked inside a delay block.
        ProductServiceManager.getService()
            .setLockFrequencyCommunityEnable(request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                delay(4000L) {
                    dialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))

                    result.invoke(true)
                }
            }, {
                checkFirmwareVersionCompatibility(it) { isCompatible ->
                    if (isCompatible) {
                        dialog.finish()

                        result.invoke(false)
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_set_up_fail))

                        result.invoke(false)
                    }
                }
            })
            .addTo(c)
    }

    fun getLockFrequencyCommunityDetail(c: CompositeDisposable) {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading))

        // band details are loaded and published first, then the community details
        ProductServiceManager.getService()
            .getLockFrequencyBandDetail(ProductServiceParameter.default())
            .flatMap {
                // Mirrors getLockFrequencyBandDetail with the order swapped. Band data is posted
                // from the Rx thread first, and the community result is set on the main thread at
                // the end.
                lockFrequencyBandData.postValue(Result.success(it.data!!))

                ProductServiceManager.getService().getLockFrequencyCommunityDetail(ProductServiceParameter.default())
            }
            .onErrorResumeNext {
                // This catches errors from both fetches, so a community-fetch failure also posts a
                // failure into lockFrequencyBandData after the success posted above.
                lockFrequencyBandData.postValue(Result.failure(it))

                Observable.error(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.showSuccess(strRes(R.string.product_router_loading_success))

                lockFrequencyCommunitiesData.value = Result.success(it.data!!)
            }, {
                checkFirmwareVersionCompatibility(it) { isCompatible ->
                    if (isCompatible) {
                        dialog.finish()

                        lockFrequencyCommunitiesData.value = Result.failure(it)
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_fail))

                        lockFrequencyCommunitiesData.value = Result.failure(it)
                    }
                }
            })
            .addTo(c)
    }

    fun setLockFFrequencyCommunityDetail(
        c: CompositeDisposable,
        actionType: LockFrequencyActionType,
        request: LockFrequencyCommunityDetailRequest,
        result: (Boolean) -> Unit = {}
    ) {
        // These when expressions have no else branch, so adding a LockFrequencyActionType constant
        // fails compilation until all three choose a text.
        val title = when (actionType) {
            LockFrequencyActionType.CREATE -> R.string.product_router_loading_saving
            LockFrequencyActionType.UPDATE -> R.string.product_router_loading_setting_up
            LockFrequencyActionType.DELETE -> R.string.product_router_loading_deleting
        }

        val dialog = LoadingUtils.showTop(strRes(title))

        // The action type only selects the dialog texts. The same set call runs for CREATE, UPDATE
        // and DELETE, followed by a community re-fetch whose list is published.
        ProductServiceManager.getService()
            .setLockFrequencyCommunityDetail(request, ProductServiceParameter.default())
            .flatMap {
                ProductServiceManager.getService().getLockFrequencyCommunityDetail(ProductServiceParameter.default())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val successTitle = when (actionType) {
                    LockFrequencyActionType.CREATE -> R.string.product_router_loading_save_success
                    LockFrequencyActionType.UPDATE -> R.string.product_router_loading_set_up_success
                    LockFrequencyActionType.DELETE -> R.string.product_router_loading_delete_success
                }

                dialog.showSuccess(strRes(successTitle))

                lockFrequencyCommunitiesData.value = Result.success(it.data!!)

                result.invoke(true)
            }, {
                // As in the other setters, result gets false in both branches. Only the branch
                // with a false flag shows the action-specific failure text.
                checkFirmwareVersionCompatibility(it) { isCompatible ->
                    if (isCompatible) {
                        dialog.finish()

                        result.invoke(false)
                    } else {
                        val failureTitle = when (actionType) {
                            LockFrequencyActionType.CREATE -> R.string.product_router_loading_save_fail
                            LockFrequencyActionType.UPDATE -> R.string.product_router_loading_set_up_fail
                            LockFrequencyActionType.DELETE -> R.string.product_router_loading_delete_fail
                        }

                        dialog.showFail(strRes(failureTitle))

                        result.invoke(false)
                    }
                }
            })
            .addTo(c)
    }
}
