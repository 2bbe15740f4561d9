/*
 * Backs a screen that shows and edits one attached device from the router topology. findDevice has
 * to run first: it copies the device with the matching MAC from RouterRepository into `device`,
 * and the getters read that snapshot. Each edit builds a fresh TopologyResponse.Device copy,
 * changes one field, and sends it through ProductServiceManager. On success the copy is written
 * back to RouterRepository, and a top loading dialog reports progress and failure. Subscriptions
 * go into the caller's CompositeDisposable, and the snapshot in `device` is not updated by these
 * writes.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import android.text.InputFilter
import android.text.InputType
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.nio.charset.Charset
import kotlin.math.ceil
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.product.xr2142t.repository.toDeviceInfo
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.device.widget.SpeedLimitSeekBar
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

class DeviceDetailViewModel : AbstractProductViewModel() {

    /**
     * Stays null until findDevice matches a MAC; every edit path reads it through
     * deviceInfoCopy!!, so calling an edit before a match throws.
     */
    var device: Xr2142tTopology.Device? = null
        private set

    /**
     * The loop checks every device without breaking, so if several match the last one wins; if
     * none match, the previous value is kept, not cleared.
     */
    fun findDevice(deviceFormatMac: String) {
        for (device in RouterRepository.get().getAllDevices()) {
            if (MacAddressUtils.macCompare(deviceFormatMac, device.mac)) {
                this.device = device.copy()
            }
        }
    }

    fun queryTopology(): BehaviorProcessor<Xr2142tTopology> {
        return RouterRepository.get().queryTopology()
    }

    fun getTitle(): String {
        // The prefix is added only when DeviceHelper.isPhoneItself reports that the snapshot's MAC
        // is the phone's own.
        return if (isPhoneSelf()) {
            strRes(R.string.product_router_devices_yourself) + getDeviceName()
        } else {
            getDeviceName()
        }
    }

    fun isPhoneSelf(): Boolean {
        val phoneMac = device?.mac
        return DeviceHelper.isPhoneItself(phoneMac)
    }

    fun isOnline(): Boolean {
        val netState = device?.netState
        return DeviceHelper.isOnline(netState)
    }

    fun isOffline(): Boolean {
        val netState = device?.netState
        return DeviceHelper.isOffline(netState)
    }

    fun isBlackList(): Boolean {
        val accessEnable = device?.accessEnable
        return DeviceHelper.isBlackList(accessEnable)
    }

    fun isSpeedLimit(): Boolean {
        return device?.isSpeedLimit ?: false
    }

    fun getDeviceName(): String {
        return DeviceHelper.safeDeviceName(device?.toDeviceInfo())
    }

    /**
     * Checks run in order and stop at the first failure with a warning toast: empty, whitespace
     * only, more than 31 bytes, then equal to any device's alias. This device's own current alias
     * also counts, so saving the name unchanged is rejected.
     */
    fun setDeviceName(name: String, c: CompositeDisposable, block: () -> Unit) {
        if (name.isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_empty))
            return
        }
        if (name.isBlank()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_blank))
            return
        }
        //设备名称转换为字节时超长
        if (name.toByteArray(Charset.defaultCharset()).size > 31) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_length_limit))
            return
        }
        for (device in RouterRepository.get().getAllDevices()) {
            if (name == device.nameAlias) {
                ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
                return
            }
        }
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        // Throws if no device was found; the alias is changed on a copy, so `device` keeps the old
        // name.
        val info = deviceInfoCopy!!
        info.nameAlias = name
        ProductServiceManager.getService().setDeviceInfo(info, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The repository is updated before block runs, so the caller's callback already
                // finds the new alias stored.
                RouterRepository.get().updateDeviceInfo(info)
                block()
                dialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))
            }, {
                if (it is ApiException) {
                    dialog.showFail(
                        it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                    )
                } else {
                    dialog.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
            .addTo(c)
    }

    fun setBlacklist(currentChecked: Boolean, c: CompositeDisposable) {
        val accessEnable: String
        // With accessType "3", checked sends accessEnable "3" and unchecked sends "2". Any other
        // accessType maps checked to "1" and unchecked to "0".
        if ("3" == device?.accessType) {
            accessEnable = if (currentChecked) {
                "3"
            } else {
                "2"
            }
        } else {
            accessEnable = if (currentChecked) {
                "1"
            } else {
                "0"
            }
        }
        val info = deviceInfoCopy!!
        info.accessEnable = accessEnable
        action(info, c)
    }

    /**
     * Rebuilt from the snapshot on every read, so callers can change the result freely without
     * touching `device`; null while device is null.
     */
    private val deviceInfoCopy: TopologyResponse.Device?
        get() {
            return device?.toDeviceInfo()?.copy()
        }

    /**
     * Maps the stored downLimit to a seekbar position: the value is divided by 8, rounded up, and
     * looked up as a string among the preset values.
     */
    fun setSpeedLimitSeekBarProgress(seekBar: SpeedLimitSeekBar) {
        //自定义限速值按 KB/s 显示
        fun parseSpeedLimit(downLimit: String): Array<String> {
            val value = arrayOf("", "")
            value[0] = downLimit
            value[1] = KBS
            return value
        }

        //已有当前设备的设备限速，将显示在SeekBar上面
        //显示在Seekbar的速度值是 downLimit/8
        val downLimit = ceil((device?.downLimit ?: "0").toDouble() / 8).toLong().toString()
        //查找
        val indexOf = speedLimitValues.indexOf(downLimit)
        //没找到，自定义滑块选中
        if (indexOf == -1) {
            // Not a preset: the custom tick, one below the max progress, is relabelled with the
            // number and KB/s and selected.
            val parse = parseSpeedLimit(downLimit)
            seekBar.updateTickMarkValue(seekBar.getMaxProgress() - 1, parse[0])
                .updateTickMarkUnit(seekBar.getMaxProgress() - 1, parse[1])
                .transformValueAndUnit()
                .setProgress(seekBar.getMaxProgress() - 1)
                .updateView()
        } else {
            // A preset is selected, so the last tick goes back to the user-define label with no
            // unit, hiding any earlier custom number.
            if (indexOf < speedLimitValues.size - 1) {
                seekBar
                    .updateTickMarkValue(speedLimitValues.size - 1, strRes(R.string.product_router_devices_user_define))
                    .updateTickMarkUnit(speedLimitUnits.size - 1, "")
                    .setProgress(indexOf)//滑动到限速选择框
                    .updateView()
            } else {
                // Reached only when the computed string equals the last array entry, the
                // user-define label text.
                seekBar
                    //如果是自定义，在限速的值移动到自定义滑块上面显示
                    .updateTickMarkValue(seekBar.getMaxProgress() - 1, downLimit)
                    .updateTickMarkUnit(seekBar.getMaxProgress() - 1, KBS)
                    .transformValueAndUnit()
                    .setProgress(indexOf)//滑动到限速选择框
                    .updateView()
            }
        }
    }

    /**
     * Toggles from the snapshot's state, not from the UI: on becomes "0", off becomes "1".
     */
    fun setSpeedLimitSwitch(c: CompositeDisposable) {
        val info = deviceInfoCopy!!
        //打开我就要判断SeekBar的ScrollValue
        info.speedLimit = if (device?.isSpeedLimit == true) "0" else "1"
        if (info.isSpeedLimit()) {
            val downLimit = info.downLimit ?: "0"
            // When the limit is turned on with no stored value or "0", the first preset is sent:
            // 50 × 8 = "400", which setSpeedLimitSeekBarProgress reads back as 50.
            info.downLimit = if (("0" == downLimit)) (speedLimitValues[0].toLong() * 8).toString() else downLimit
        }
        action(info, c)
    }

    fun setSpeedLimit(
        ctx: FragmentActivity,
        seekBar: SpeedLimitSeekBar,
        progress: Int,
        lastProgress: Int,
        c: CompositeDisposable
    ) {
        // Multiplies the shown value by 8 before sending, the inverse of
        // setSpeedLimitSeekBarProgress: preset "500" is sent as "4000". A value that does not
        // parse as a number is sent unchanged.
        fun setSpeedLimitAction(
            model: DeviceDetailViewModel,
            disposable: CompositeDisposable,
            seekBar: SpeedLimitSeekBar,
            number: String
        ) {
            val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
            val info = model.deviceInfoCopy!!
            info.downLimit = try {
                (number.toLong() * 8).toString()
            } catch (e: Exception) {
                number
            }
            ProductServiceManager.getService()
                .setDeviceInfo(info, ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                    RouterRepository.get().updateDeviceInfo(info)
                }, {
                    if (it is ApiException) {
                        dialog.showFail(
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        )
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                    //设置失败恢复原来的ProgressValue
                    model.setSpeedLimitSeekBarProgress(seekBar)
                })
                .addTo(disposable)
        }

        // The last tick asks for a number: at most five digits, and OK is enabled only for 1 to
        // 100 through textChanges below.
        if (progress == seekBar.getMaxProgress() - 1) {//最大值提示用户输入数字
            MFDialogUtils.showBottomInputDialog(
                strRes(R.string.product_router_devices_net_speed_limit_dlg_title),
                strRes(R.string.product_router_dlg_sure),
                strRes(R.string.product_router_dlg_cancel)
            )
                .setInputFilter(arrayOf<InputFilter>(InputFilter.LengthFilter(5)))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setInputContentCanEmpty(false)
                .setBottomTips(strRes(R.string.product_router_devices_net_speed_limit_dlg_hint_2))
                .sureClick {
                    //数字大小
                    var num = "0"
                    //1~100数字限速
                    try {
                        // The input is multiplied by 1000 here and by 8 in setSpeedLimitAction:
                        // entering 2 sends "16000", which later shows as a custom 2000 KB/s. If
                        // parsing fails, "0" is sent.
                        num = (it.toInt() * 1000).toString()
                    } catch (e: Exception) {
                    }
                    setSpeedLimitAction(this, c, seekBar, num)
                }
                .textChanges { text, any ->
                    //数字大小
                    val num = try {
                        text.toInt()
                    } catch (e: Exception) {
                        0
                    }
                    if (num in 1..100)
                        any.setSureViewEnable(true)
                    else
                        any.setSureViewEnable(false)
                }
                .cancelClick {
                    // Cancelling only moves the thumb back; no request is made.
                    seekBar.setProgress(lastProgress).updateView()
                }.show(ctx)
        } else {
            // Picking a preset clears any custom number from the last tick before anything is
            // sent.
            seekBar
                .updateTickMarkValue(speedLimitValues.size - 1, strRes(R.string.product_router_devices_user_define))
                .updateTickMarkUnit(speedLimitUnits.size - 1, "")
                .updateView()
            // Landing on the same position sends nothing, but the label reset above has already
            // happened.
            if (progress == lastProgress) return
            setSpeedLimitAction(this, c, seekBar, speedLimitValues[progress])
        }
    }

    /**
     * Used by setBlacklist and setSpeedLimitSwitch; unlike setDeviceName it takes no callback, and
     * it shows success before storing the change.
     */
    private fun action(deviceInfo: TopologyResponse.Device, c: CompositeDisposable) {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        ProductServiceManager.getService().setDeviceInfo(deviceInfo, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                RouterRepository.get().updateDeviceInfo(deviceInfo)
            }, {
                if (it is ApiException) {
                    dialog.showFail(
                        it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                    )
                } else {
                    dialog.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
            .addTo(c)
    }

    fun getConnectionMethod(): String {
        return DeviceHelper.getDeviceAccessType(device?.accessType)
    }

    /**
     * The first element is true only when the parent MAC matches a known child router. A parent
     * equal to productMac, the main router, gives (false, null), and so does an unmatched parent.
     * A missing parent MAC is compared as an empty string.
     */
    fun getDirectParentRouter(): Pair<Boolean, Xr2142tTopology.ChildRouter?> {
        val parentMac = device?.parentFormatMac ?: ""

        if (MacAddressUtils.macCompare(productMac, parentMac)) {
            //父设备还是主路由
            return Pair(false, null)
        } else {
            for (childRouter in RouterRepository.get().getChildRouters()) {
                if (MacAddressUtils.macCompare(childRouter.mac, parentMac)) {
                    return Pair(true, childRouter)
                }
            }
            return Pair(false, null)
        }
    }

    fun getIp(): String {
        return device?.ip ?: ""
    }

    fun getMac(): String {
        return MacAddressUtils.formatMac(device?.mac)
    }

    /**
     * Deletes on the router by the snapshot's MAC, or "" when there is none. After the server
     * succeeds, the local record is removed with device!!, and the success dialog and result run
     * only inside the repository's completion callback. Failures show the API message or a generic
     * text.
     */
    fun deleteDeviceRecorder(c: CompositeDisposable, result: () -> Unit) {
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_deleting))
        ProductServiceManager.getService()
            .deleteDevice(device?.mac ?: "", ProductServiceParameter.default()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //删除该设备的记录
                    RouterRepository.get().deleteDeviceRecorder(device?.toDeviceInfo()!!) {
                        dialog.showSuccess(strRes(R.string.product_router_loading_delete_success))
                        result()
                    }
                }, {
                    if (it is ApiException) {
                        dialog.showFail(
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_delete_fail)
                        )
                    } else {
                        dialog.showFail(strRes(R.string.product_router_loading_delete_fail))
                    }
                }
            ).addTo(c)
    }

    companion object {

        /**
         * Unit shown next to custom values, matching the preset units below.
         */
        private const val KBS = "KB/s"
        private const val MBS = "MB/s"

        //设备限速值
        val speedLimitValues = arrayOf(
            "50", "100", "500", "1000",
            strRes(R.string.product_router_devices_user_define)
        )
        //设备限速的值的单位
        val speedLimitUnits = arrayOf(
            "KB/s",
            "KB/s", "KB/s", "KB/s",
            ""//自定义单位
        )
    }
}
