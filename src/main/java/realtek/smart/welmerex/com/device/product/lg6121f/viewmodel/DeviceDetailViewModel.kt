/*
 * Holds a copy of one device from the router topology and drives its detail screen. findDevice
 * selects the device by MAC, the read methods and handleSpeedAndJoinUpTime render it, and the
 * setters push changed copies to the product service. Each request follows one pattern: show a top
 * loading view, send the call, observe the result on the main thread, update RouterRepository only
 * on success, and add the subscription to the caller's CompositeDisposable so the caller can
 * dispose it. findDevice must have matched a device before any setter or delete call, because
 * those calls assert that the device copy is non-null.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor

import java.nio.charset.Charset

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.product.lg6121f.repository.toDevice
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

/**
 * Device detail VM
 */
class DeviceDetailViewModel : AbstractProductViewModel() {

    /**
     * The selected device, or null until findDevice matches one. Setters never write back to this
     * field; they update RouterRepository instead, so this field changes only when findDevice runs
     * again.
     */
    private var device: Lg6121fTopology.Device? = null

    // Router topology from the repository
    val topology: BehaviorProcessor<Lg6121fTopology>
        get() = RouterRepository.get().queryTopology()

    /**
     * Update upload speed, download speed and JoinUpTime
     */
    fun handleSpeedAndJoinUpTime(view: ConstraintLayout) {
        // Looks up three value views and three unit views in the given layout and fills them from
        // the current device. The later offline and blacklist branches overwrite what the first
        // block wrote, so the order of the three blocks decides what is shown.
        val tvSpeedUpload =
            view.findViewById<MFTextView>(R.id.tv_speed_upload)
        val tvSpeedUploadUnit = view.findViewById<TextView>(R.id.tv_speed_upload_unit)
        val tvSpeedDownload =
            view.findViewById<MFTextView>(R.id.tv_speed_download)
        val tvSpeedDownloadUnit = view.findViewById<TextView>(R.id.tv_speed_download_unit)
        val tvJoinUpTime =
            view.findViewById<MFTextView>(R.id.tv_join_up_time)
        val tvJoinUpTimeUnit = view.findViewById<TextView>(R.id.tv_join_up_time_unit)
        // With no device selected, every value and unit shows "--" (see the else branch).
        if (device != null) {
            var upSpeed = 0.0
            var downSpeed = 0.0
            // Any parse failure leaves the speed at 0.0. The Double is turned back into text
            // before formatting, so a value of 512 reaches getDeviceSpeed as "512.0".
            try {
                upSpeed = device?.upSpeed?.toDouble() ?: 0.0
                downSpeed = device?.downSpeed?.toDouble() ?: 0.0
            } catch (e: Exception) {
            }
            // Upload speed
            val upPair =
                DeviceHelper.getDeviceSpeed(upSpeed.toString(), device?.isSpeedLimit() ?: false,
                    device?.upLimit)
            // The pair's first value is the number text and its second is the unit text.
            val upSpeedText = upPair.first
            val upUnitText = upPair.second
            tvSpeedUpload.setMFText(upSpeedText)
            tvSpeedUploadUnit.text = upUnitText

            // Download speed
            val downPair =
                DeviceHelper.getDeviceSpeed(downSpeed.toString(),
                    device?.isSpeedLimit() ?: false,
                    device?.downLimit)
            val downSpeedText = downPair.first
            val downUnitText = downPair.second
            tvSpeedDownload.setMFText(downSpeedText)
            tvSpeedDownloadUnit.text = downUnitText

            // Duration
            tvJoinUpTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetSizeUtils.dimen2px(R.dimen.font_36).toFloat())
            val accessTime = device?.accessTime
            val joinUpTimePair = DeviceHelper.getDeviceJoinUpTime(accessTime)
            val joinUpTimeText = joinUpTimePair.first
            val joinUpTimeUnit = joinUpTimePair.second
            tvJoinUpTime.setMFText(joinUpTimeText)
            tvJoinUpTimeUnit.text = joinUpTimeUnit

            // An offline device gets zero speeds and an offline label in place of the connection
            // time. The unit comes from getDeviceSpeed with null input, so it matches the helper's
            // default unit.
            if (DeviceHelper.isOffline(device?.netState)) {
                tvSpeedUpload.setMFText("0")
                tvSpeedUploadUnit.text = DeviceHelper.getDeviceSpeed(null, false, null).second
                tvSpeedDownload.setMFText("0")
                tvSpeedDownloadUnit.text = DeviceHelper.getDeviceSpeed(null, false, null).second
                tvJoinUpTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, WidgetSizeUtils.dimen2px(R.dimen.font_24).toFloat())
                tvJoinUpTime.setMFText(strRes(R.string.product_device_state_have_been_offline))
                tvJoinUpTimeUnit.text = ""
            }

            // An online but blacklisted device shows zero speeds, but keeps the connection time
            // written above.
            if (isOnline() && isBlackList()) {
                tvSpeedUpload.setMFText("0")
                tvSpeedUploadUnit.text = DeviceHelper.getDeviceSpeed(null, false, null).second
                tvSpeedDownload.setMFText("0")
                tvSpeedDownloadUnit.text = DeviceHelper.getDeviceSpeed(null, false, null).second
            }
        } else {
            // No device, so all six views show placeholders instead of values.
            tvSpeedUpload.setMFText("--")
            tvSpeedUploadUnit.text = "--"
            tvSpeedDownload.setMFText("--")
            tvSpeedDownloadUnit.text = "--"
            tvJoinUpTime.setMFText("--")
            tvJoinUpTimeUnit.text = "--"
        }
    }

    fun isPhoneSelf(): Boolean {
        return DeviceHelper.isPhoneItself(device?.mac)
    }

    fun isOnline(): Boolean {
        return DeviceHelper.isOnline(device?.netState)
    }

    fun isOffline(): Boolean {
        return DeviceHelper.isOffline(device?.netState)
    }

    fun isBlackList(): Boolean {
        return DeviceHelper.isBlackList(device?.accessEnable)
    }

    fun isSpeedLimit(): Boolean {
        // Returns false when no device is selected; otherwise it defers to the device's own check.
        return if (device != null) device!!.isSpeedLimit() else false
    }

    /**
     * Get title
     * @return
     */
    fun getTitle(): String {
        // For the phone running the app, a string resource is prefixed to the device name.
        if (isPhoneSelf()) {
            return strRes(R.string.product_router_devices_yourself) + getDeviceName()
        }
        return getDeviceName()
    }

    /**
     * Add the device to or remove it from the blacklist
     * @param currentChecked
     * @param c
     */
    fun setBlacklist(currentChecked: Boolean, c: CompositeDisposable) {
        // The new accessEnable code depends on accessType. For accessType "3" the codes are "3"
        // (checked) or "2"; for any other type they are "1" or "0". For example, accessType "1"
        // with currentChecked false sends "0".
        val loadingView = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val newAccessEnable: String
        if ("3" == (device?.accessType)) {
            newAccessEnable = if (currentChecked) "3" else "2"
        } else {
            newAccessEnable = if (currentChecked) "1" else "0"
        }
        // The change is made on a copy, so the repository only receives it after the service
        // accepts it.
        val deviceNew = getDeviceInfoCopy()!!
        deviceNew.apply {
            accessEnable = newAccessEnable
        }
        // The result is observed on the main thread because the loading view is updated in both
        // callbacks. An ApiException shows its own message when it has one; any other error shows
        // the generic failure text.
        ProductServiceManager.getService()
            .setDeviceInfo(deviceNew, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingView.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                RouterRepository.get().updateDeviceInfo(deviceNew)
            },
                {
                    if (it is ApiException) {
                        val errorMessage =
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        loadingView.showFail(errorMessage)
                    } else {
                        loadingView.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                })
            .addTo(c)
    }

    /**
     * Get device name
     * @return
     */
    fun getDeviceName(): String {
        return DeviceHelper.getDeviceName(device)
    }

    /**
     * Set device name
     * @param name
     * @param c
     * @param block
     */
    fun setDeviceName(name: String, c: CompositeDisposable, block: () -> Unit) {
        // Checks run in this order, and each one stops at the first failure with a warning toast:
        // empty name, byte length, "null" text, duplicate alias. No request is sent unless all
        // four pass.
        if (name.isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_empty))
            return
        }
        val charset = Charset.defaultCharset()
        // Length is counted in bytes, not characters. Under UTF-8 a three-byte character counts
        // three, so 10 such characters (30 bytes) pass and 11 (33 bytes) are rejected.
        if (name.toByteArray(charset).size > 31) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_length_limit))
            return
        }
        // The match ignores case, so "NULL", "Null" and "annulled" are all rejected.
        if (name.contains("null", true)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_null))
            return
        }

        // The loop variable shadows the device field. Every known device is compared, the selected
        // one included, so submitting the current alias unchanged also warns.
        for (device in RouterRepository.get().getAllDevices()) {
            if (name == device.nameAlias) {
                ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
                return
            }
        }

        val loadingView = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val deviceNew = getDeviceInfoCopy()!!
        deviceNew.apply {
            nameAlias = name
        }
        ProductServiceManager.getService()
            .setDeviceInfo(deviceNew, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The repository is updated before block runs, so block sees the new alias in
                // RouterRepository.
                RouterRepository.get().updateDeviceInfo(deviceNew)
                block()
                loadingView.showSuccess(strRes(R.string.product_router_loading_set_up_success))
            },
                {
                    if (it is ApiException) {
                        val errorMessage =
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        loadingView.showFail(errorMessage)
                    } else {
                        loadingView.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                })
            .addTo(c)
    }

    /**
     * Get upload speed limit value currently being used
     * @return
     */
    fun getSpeedLimitUploadValue(): String {
        // A null or empty limit counts as "0" and shows the no-limit text. Any other value is
        // divided by CONVERT_BPS using integer division: "1280" gives "10 Mbps" and "200" gives "1
        // Mbps". An unparseable value falls back to 0 and shows "0 Mbps".
        val upLimit = device?.upLimit.takeIf { !it.isNullOrEmpty() } ?: "0"
        return if (upLimit == "0") {
            strRes(R.string.product_router_devices_net_speed_not_limit)
        } else {
            var speedLimit = 0
            try {
                speedLimit = upLimit.toInt()
            } catch (e: Exception) {
            }
            "${speedLimit / CONVERT_BPS} $MBS"
        }
    }

    /**
     * Get download speed limit value currently being used
     * @return
     */
    fun getSpeedLimitDownloadValue(): String {
        // Same conversion as the upload value above, applied to downLimit.
        val downLimit = device?.downLimit.takeIf { !it.isNullOrEmpty() } ?: "0"
        return if (downLimit == "0") {
            strRes(R.string.product_router_devices_net_speed_not_limit)
        } else {
            var speedLimit = 0
            try {
                speedLimit = downLimit.toInt()
            } catch (e: Exception) {
            }
            "${speedLimit / CONVERT_BPS} $MBS"
        }
    }

    /**
     * Speed limit switch
     * @param c
     * @param block
     */
    fun setSpeedLimit(c: CompositeDisposable,
                      block: (
                          Boolean,
                      ) -> Unit) {
        // Toggles the switch: a device with a limit active sends "0", and any other device sends
        // "1".
        val speedLimit = if (device?.isSpeedLimit() == true) "0" else "1"
        val newDevice = getDeviceInfoCopy()!!
        var upSpeed = device?.upLimit ?: "0"
        var downSpeed = device?.downLimit ?: "0"
        // Empty and "0" are treated alike here. The default is only applied when the switch is
        // being turned on and neither direction has a limit; upLimit stays as it is.
        if (speedLimit == "1" &&
            (upSpeed.isEmpty() || upSpeed == "0") &&
            (downSpeed.isEmpty() || downSpeed == "0")) {
            // Force download speed 10Mbps
            newDevice.downLimit = "1280"
        }
        newDevice.speedLimit = speedLimit
        val loadingView = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        ProductServiceManager.getService()
            .setDeviceInfo(newDevice, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingView.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                RouterRepository.get().updateDeviceInfo(newDevice)
            },
                {
                    if (it is ApiException) {
                        val errorMessage =
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        loadingView.showFail(errorMessage)
                    } else {
                        loadingView.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                })
            .addTo(c)
    }

    /**
     * Set speed limit
     * @param c
     * @param isUpload Whether it is upload speed
     * @param result If there is no error return true, otherwise return false
     */
    fun setSpeedLimit(c: CompositeDisposable,
                      isUpload: Boolean,
                      result: (
                          Boolean,
                          Int,
                      ) -> Unit) {
        // Reads the current limit for the chosen direction and converts it to Mbps to prefill the
        // custom input. For example, "12800" prefills "100", and null or empty prefills "0".
        var autoSelectSpeed2 = if (isUpload) {
            device?.upLimit
        } else {
            device?.downLimit
        }
        autoSelectSpeed2 = autoSelectSpeed2.takeIf { !it.isNullOrEmpty() } ?: "0"
        var speedLimit = 0
        try {
            speedLimit = autoSelectSpeed2.toInt()
        } catch (e: Exception) {
        }
        val bps = (speedLimit / CONVERT_BPS).toString()
        // Opens a bottom sheet with seven actions: custom input, fixed 1, 10, 100 and 1000 Mbps,
        // no limit, and cancel. Every action except cancel ends in setSpeedLimitAction with a
        // value in Mbps.
        MFDialogUtils.showCommonBottomDialog()
            .addAction(MFCommonBottomAction(strRes(R.string.product_router_devices_user_define),
                MFCommonBottomActionStyle.Square,
                { MFDialogUtils.showBottomInputDialog(if (isUpload) strRes(R.string.product_router_devices_net_speed_upload_limit) else strRes(R.string.product_router_devices_net_speed_download_limit),
                    strRes(R.string.product_router_dlg_sure),
                    strRes(R.string.product_router_dlg_cancel),
                    bps,
                    strRes(R.string.product_router_devices_net_speed_limit_dlg_hint_3),
                    MBS)
                    .setInputContentCanEmpty(false)
                    .setInputFilter(arrayOf<InputFilter>(InputFilter.LengthFilter(4)))
                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                    .sureClick {
                        // Text that cannot be parsed is sent as 0. The confirm button is normally
                        // disabled for such input by the textChanges check below.
                        var speed = 0
                        try {
                            speed = it.toInt()
                        } catch (e: Exception) {
                        }
                        setSpeedLimitAction(this,
                            isUpload,
                            c,
                            result,
                            speed)
                    }
                    .textChanges { userInputValue, dialog ->
                        var speed: Int = -1
                        // Starts at -1 so that empty or non-numeric input fails the range check.
                        // LengthFilter(4) keeps the input to four digits, but the range check
                        // still rejects values from 3001 to 9999.
                        try {
                            speed = userInputValue.toInt()
                        } catch (e: Exception) {
                        }
                        // "3000" enables confirm, while "3001" or "0" disables it.
                        dialog.setSureViewEnable(speed in 1..3000)
                    }
                    .show()
                }))
            .addAction(MFCommonBottomAction("1$MBS", MFCommonBottomActionStyle.Square,
                {
                    setSpeedLimitAction(this,
                        isUpload,
                        c,
                        result,
                        1)
                }))
            .addAction(MFCommonBottomAction("10$MBS", MFCommonBottomActionStyle.Square,
                {
                    setSpeedLimitAction(this,
                        isUpload,
                        c,
                        result,
                        10)
                }))
            .addAction(MFCommonBottomAction("100$MBS", MFCommonBottomActionStyle.Square,
                {
                    setSpeedLimitAction(this,
                        isUpload,
                        c,
                        result,
                        100)
                }))
            .addAction(MFCommonBottomAction("1000$MBS", MFCommonBottomActionStyle.Square,
                {
                    setSpeedLimitAction(this,
                        isUpload,
                        c,
                        result,
                        1000)
                }))
            .addAction(MFCommonBottomAction(strRes(R.string.product_router_devices_net_speed_not_limit),
                MFCommonBottomActionStyle.Square,
                {
                    // The no-limit action sends 0, so the stored limit becomes "0" even though
                    // speedLimit is still set to "1". getSpeedLimit*Value shows "0" as not
                    // limited.
                    setSpeedLimitAction(this,
                        isUpload,
                        c,
                        result,
                        0)
                }))
            .addAction(MFCommonBottomAction(strRes(R.string.product_router_dlg_cancel), MFCommonBottomActionStyle.Cancel))
            .show()
    }

    /**
     * Converts the Mbps input to the stored unit by multiplying by CONVERT_BPS: 100 becomes
     * "12800" and 0 becomes "0". Only the chosen direction changes, and speedLimit is always set
     * to "1". onResult runs before the repository update on success, and before the failure
     * message on error.
     */
    private fun setSpeedLimitAction(self: DeviceDetailViewModel,
                                    isUpload: Boolean,
                                    disposable: CompositeDisposable,
                                    onResult: (
                                        Boolean,
                                        Int,
                                    ) -> Unit,
                                    inputSpeed: Int) {
        val loadingView = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val newDevice = self.getDeviceInfoCopy()!!
        newDevice.apply {
            speedLimit = "1"
        }
        if (isUpload) {
            newDevice.upLimit = (inputSpeed * CONVERT_BPS).toString()
        } else {
            newDevice.downLimit = (inputSpeed * CONVERT_BPS).toString()
        }
        ProductServiceManager.getService()
            .setDeviceInfo(newDevice, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingView.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                onResult(true, inputSpeed)
                RouterRepository.get().updateDeviceInfo(newDevice)
            },
                {
                    onResult(false, inputSpeed)
                    if (it is ApiException) {
                        val errorMessage =
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        loadingView.showFail(errorMessage)
                    } else {
                        loadingView.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                })
            .addTo(disposable)
    }

    /**
     * Get connection method
     * @return
     */
    fun getConnectionMethod(): String {
        return DeviceHelper.getDeviceAccessType(device?.accessType)
    }

    /**
     * Get IP address
     * @return
     */
    fun getIp(): String {
        return device?.ip ?: ""
    }

    /**
     * Returns the MAC as formatted by MacAddressUtils.
     */
    fun getMac(): String {
        return MacAddressUtils.formatMac(device?.mac)
    }

    /**
     * Delete device
     * @param c
     * @param block
     */
    fun deleteDeviceRecorder(c: CompositeDisposable, block: () -> Unit) {
        // The server delete runs first, keyed by MAC, with an empty string if no device is
        // selected. Local deletion runs only after the server succeeds. block runs only when the
        // local deletion also reports success; otherwise the delete-failure text is shown.
        val loadingView = LoadingUtils.showTop(strRes(R.string.product_router_loading_deleting))
        val deviceMac = device?.mac ?: ""
        ProductServiceManager.getService()
            .deleteDevice(deviceMac, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                RouterRepository.get().deleteDeviceRecorder(device?.toDevice()!!) { succeed ->
                    if (succeed) {
                        loadingView.showSuccess(strRes(R.string.product_router_loading_delete_success))
                        block()
                    } else {
                        loadingView.showFail(strRes(R.string.product_router_loading_delete_fail))
                    }
                }
            },
                {
                    if (it is ApiException) {
                        val errorMessage =
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_delete_fail)
                        loadingView.showFail(errorMessage)
                    } else {
                        loadingView.showFail(strRes(R.string.product_router_loading_delete_fail))
                    }
                })
            .addTo(c)
    }

    /**
     * Find device
     * @param deviceFormatMac
     */
    fun findDevice(deviceFormatMac: String) {
        // Scans every device and stores a copy of each match. There is no break, so the last
        // matching MAC wins. If nothing matches, the previous selection is kept rather than
        // cleared.
        RouterRepository.get().getAllDevices().forEach {
            if (MacAddressUtils.macCompare(deviceFormatMac, it.mac)) {
                device = it.copy()
            }
        }
    }

    /**
     * Get device information copy
     * @return
     */
    private fun getDeviceInfoCopy(): TopologyResponse.Device? {
        // Converts the stored device to the service's device type and copies it. Setters edit this
        // copy, never the stored device.
        return device?.toDevice()?.copy()
    }

    companion object {
        const val MBS = "Mbps"
        /**
         * The factor between a stored limit value and Mbps in this class: stored value = Mbps ×
         * 128, so 10 Mbps is stored as 1280.
         */
        private const val CONVERT_BPS = 128
    }
}
