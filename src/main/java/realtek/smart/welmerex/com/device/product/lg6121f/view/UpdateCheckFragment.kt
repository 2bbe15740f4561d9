/*
 * Runs a firmware update check screen: it plays a loading animation, waits three seconds, then
 * reads the update list already held by the activity-scoped view model. If a list is present, it
 * fetches the product name and the router's update state, picks the matching list entry and, half
 * a second after success, posts an UpdateViewBean to the view model's firmware LiveData. Every
 * failure clears checkResult, and only then does a tap anywhere on the root view start a retry.
 * The retry fetches the update list itself before checking the state again. All subscriptions go
 * into mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.UpdateViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.UpdateViewModel
import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo

class UpdateCheckFragment : BaseMifonFragment() {
    private lateinit var checkAnimView: ImageView
    private lateinit var checkingTipsView: TextView
    /**
     * Starts true, so taps do nothing until a check has failed; checkSuccess sets it back to true.
     */
    private var checkResult = true
    /**
     * Scoped to the activity, so the update list and firmware result are shared with whatever else
     * in that activity uses UpdateViewModel.
     */
    internal val mViewModel: UpdateViewModel by activityViewModels()
    /**
     * One shared animation instance, created on first use in initWidgets; the check methods
     * restart it and checkFailure and onDestroy stop it.
     */
    private val checkLoading by lazy {
        (ctx().resources.getDrawable(R.drawable.device_update_check_loading_anim) as AnimationDrawable)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_update_check_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        checkAnimView = root.findViewById(R.id.iv_check)
        checkingTipsView = root.findViewById(R.id.tv_check)
        checkAnimView.setImageDrawable(checkLoading)
        viewEvents(root)
    }

    override fun initData() {
        super.initData()
        checkFirmware()
    }

    override fun onDestroy() {
        checkLoading.stop()
        super.onDestroy()
    }

    /**
     * Taps are throttled to one per 500 ms, so quick repeated taps during a failed state start
     * only one retry.
     */
    private fun viewEvents(v: View) = with(mCompositeDisposable) {
        v.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                //点击重新加载
                if (!checkResult) {
                    retryChecking()
                }
            }, {})
            .addTo(this)
    }

    private fun retryChecking() {
        checkingTipsView.text =
            strRes(this, R.string.product_router_firmware_upgrade_detecting)
        checkAnimView.setImageDrawable(checkLoading)
        // Stopping first makes start() replay the animation from its first frame even if it is
        // still running.
        if (checkLoading.isRunning) {
            checkLoading.stop()
        }
        checkLoading.start()
        // Posting an empty list rather than nothing when the response has no entries lets the
        // later lookup build a bean with no matched update info instead of failing.
        mViewModel.getRouterUpdateInfo()
            .subscribe({ deviceUpdateInfo ->
                if (deviceUpdateInfo.routerUpdateInfoList.isNullOrEmpty()) {
                    mViewModel.deviceUpdateInfo.postValue(arrayListOf())
                } else {
                    mViewModel.deviceUpdateInfo.postValue(deviceUpdateInfo.routerUpdateInfoList)
                }
                checkRouterUpdateState()
            }, {
                checkFailure()
            }).addTo(mCompositeDisposable)
    }

    private fun checkFirmware() {
        checkingTipsView.text =
            strRes(this, R.string.product_router_firmware_upgrade_detecting)
        //延迟3秒加载结果
        Observable.just(Any())
            .map {
                checkAnimView.setImageDrawable(checkLoading)
                if (checkLoading.isRunning) {
                    checkLoading.stop()
                }
                checkLoading.start()
                checkAnimView
            }
            .delay(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The elvis binds tighter than >=, so a missing list gives -1 and fails, while an
                // empty list gives 0 and still goes on to the state query.
                if (mViewModel.deviceUpdateInfo.value?.size ?: -1 >= 0) {
                    checkRouterUpdateState()
                } else {
                    checkFailure()
                }
            }, {
                checkFailure()
            })
            .addTo(mCompositeDisposable)
    }

    private fun checkRouterUpdateState() {
        var name: String? = null
        // The product name is kept in a local because flatMap passes only the update state
        // downstream.
        mViewModel.getProductName().flatMap {
            name = it
            mViewModel.getRouterUpdateState()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val deviceUpdateInfo: DeviceUpdateInfo? //找到匹配的feature列表
                val models = mViewModel.deviceUpdateInfo.value
                val routerUpdateState = it.data as UpdateStateResponse
                var viewBean: UpdateViewBean
                if (!models.isNullOrEmpty()) {
                    // find returns the first entry matching the hardware version, device type and
                    // area code, or null when none match.
                    deviceUpdateInfo =
                        models.find { innerItem ->
                            DeviceHelper.routerVersionMatch(
                                innerItem,
                                routerUpdateState.hwVersion,
                                routerUpdateState.deviceType,
                                routerUpdateState.areaCode
                            )
                        }
                    // The name is copied only on this branch, so a bean built with no update list
                    // keeps the response's own name.
                    if (!name.isNullOrEmpty()) {
                        routerUpdateState.name = name!!
                    }
                    viewBean = UpdateViewBean(routerUpdateState, deviceUpdateInfo)
                } else {
                    viewBean = UpdateViewBean(
                        routerUpdateState,
                        null
                    )
                }
                checkSuccess(viewBean)
            }, {
                checkFailure()
            })
            .addTo(mCompositeDisposable)
    }

    private fun checkSuccess(bean: UpdateViewBean) {
        checkResult = true
        checkingTipsView.text =
            strRes(this, R.string.product_router_firmware_upgrade_detect_success)
        // This drawable is loaded fresh from the resource and is not started here, so the shared
        // checkLoading animation is no longer shown.
        checkAnimView.setImageDrawable((ctx().resources.getDrawable(R.drawable.device_update_check_loading_anim)))
        Observable.just(Any())
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Posting after the 500 ms delay leaves the success text on screen briefly before
                // observers of firmware react.
                mViewModel.firmware.postValue(bean)
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun checkFailure() {
        // Setting this to false is what makes the root view's click handler call retryChecking.
        checkResult = false
        checkingTipsView.text =
            strRes(this, R.string.product_router_firmware_upgrade_detect_fail)
        checkLoading.stop()
        checkAnimView.setImageDrawable(checkLoading)
    }

}
