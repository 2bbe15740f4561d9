/*
 * Runs the firmware update check screen. It starts a looping animation, waits three seconds, and
 * then checks whether the shared view model already holds a server firmware list. If it does, it
 * reads the router's product name and update state and matches them against that list. A
 * successful check posts a ProductUpgrade to the activity-scoped view model after a short pause. A
 * failed check posts null and lets a tap on the screen retry, and the retry fetches the firmware
 * list from the server again. The checkResult flag, the shared checkLoading drawable and
 * mCompositeDisposable tie these steps together, and the disposable is cleared in onDestroy.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.product.xr2142t.model.ProductUpgrade
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.UpdateViewModel
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo

class UpdateCheckFragment : BaseMifonFragment() {

    /**
     * Starts as true, so screen taps do nothing until checkFailure sets it to false; checkSuccess
     * sets it back to true.
     */
    private var checkResult: Boolean = true
    private lateinit var checkAnimView: ImageView
    private lateinit var checkTipsView: TextView

    /**
     * 检测进度动画
     */
    private val checkLoading: AnimationDrawable by lazy {
        // Built lazily on first use and then reused by every step, so stopping and restarting
        // always acts on the same frames; the cast needs the resource to be an animation drawable.
        ResourcesCompat.getDrawable(
            requireActivity().resources,
            R.drawable.device_update_check_loading_anim,
            null
        ) as AnimationDrawable
    }

    /**
     * Scoped to the hosting activity, so the firmware list and the posted result are shared with
     * other fragments of that activity.
     */
    private val mViewModel: UpdateViewModel by activityViewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_update_check_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        checkAnimView = root.findViewById(R.id.iv_check)
        checkTipsView = root.findViewById(R.id.tv_check)
        checkAnimView.setImageDrawable(checkLoading)
        viewEvents(root)
    }

    override fun initData() {
        super.initData()
        checkFirmware()
    }

    override fun onDestroy() {
        checkLoading.stop()
        // Clearing disposes the pending delayed timers and queries, so they cannot update views
        // after the fragment is gone.
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * 添加相关事件
     */
    private fun viewEvents(root: View) {
        // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap
        // starts one retry, not two.
        root.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                if (!checkResult) {
                    retryCheck()
                }
            }, {

            }).addTo(mCompositeDisposable)
    }

    /**
     * 检测失败后点击屏幕后重试
     */
    private fun retryCheck() {
        checkTipsView.text = "正在检测..."
        checkAnimView.setImageDrawable(checkLoading)
        // Stopping before start makes the animation replay from its first frame instead of leaving
        // it running from where it was.
        if (checkLoading.isRunning) {
            checkLoading.stop()
        }
        checkLoading.start()
        mViewModel.queryFirmwares().subscribe({
            /**
             * 解析数据，设置固件升级信息
             */
            if (it.routerUpdateInfoList.isNullOrEmpty()) {
                mViewModel.getServiceFirmwares().postValue(mutableListOf())
            } else {
                mViewModel.getServiceFirmwares().postValue(it.routerUpdateInfoList)
            }
            checkRouterUpdateState()
        }, {
            checkFailure()
        }).addTo(mCompositeDisposable)
    }

    /**
     * 模拟更新检测
     */
    private fun checkFirmware() {
        checkTipsView.text = "正在检测..."
        Observable
            .just(checkLoading)
            .map {
                checkAnimView.setImageDrawable(it)
                if (it.isRunning) it.stop()
                it.start()
                checkAnimView
            }
            .delay(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null list gives -1 and leads to failure, while any list, even an empty one
                // with size 0, passes and goes on to the router query.
                if ((mViewModel.getServiceFirmwares().value?.size ?: -1) >= 0) {
                    checkRouterUpdateState()
                } else {
                    checkFailure()
                }
            }, {
                checkFailure()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 查询路由器升级状态，并匹配服务器固件
     */
    private fun checkRouterUpdateState() {
        var routerName: String? = null
        // The name is kept in routerName because flatMap only passes the update state downstream.
        mViewModel.getProductName()
            .flatMap {
                routerName = it
                mViewModel.getUpdateState()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                /**
                 * 升级检查
                 */
                val updateInfo: ProductUpgrade = mViewModel.getServiceFirmwares().value.let { list ->
                    val response: UpdateStateResponse = it.data!!
                    if (!list.isNullOrEmpty()) {
                        var info: DeviceUpdateInfo? = null
                        // Only the first firmware entry whose hardware version, device type and
                        // area code match is used; if none matches, info stays null.
                        for (next in list) {
                            if (DeviceHelper.routerVersionMatch(
                                    next,
                                    response.hwVersion,
                                    response.deviceType,
                                    response.areaCode
                                )
                            ) {
                                info = next
                                break
                            }
                        }
                        // The response name is replaced only when the product name is non-empty;
                        // otherwise the name from the update state is kept.
                        if (!routerName.isNullOrEmpty()) {
                            response.name = routerName
                        }
                        ProductUpgrade(response, info)
                    } else {
                        // With no server firmware the check still counts as a success, with no
                        // upgrade info attached.
                        ProductUpgrade(response, null)
                    }
                }

                checkSuccess(updateInfo)
            }, {
                checkFailure()

            }).addTo(mCompositeDisposable)
    }

    /**
     * 检测成功，延迟后传递升级信息状态
     */
    private fun checkSuccess(bean: ProductUpgrade) {
        checkResult = true
        checkTipsView.text = "检测成功"
        if (checkLoading.isRunning) {
            checkLoading.stop()
        }
        //检测动画停止
        checkAnimView.setImageDrawable(checkLoading)

        // The 500 ms delay leaves the success text on screen before observers of getFirmware
        // receive the result.
        Observable
            .just(true)
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //固件升级信息
                mViewModel.getFirmware().postValue(bean)
            }, {
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 检测失败
     */
    private fun checkFailure() {
        checkResult = false
        checkTipsView.text = "检测失败，可点击屏幕重试"
        if (checkLoading.isRunning) {
            checkLoading.stop()
        }
        //检测动画停止
        checkAnimView.setImageDrawable(checkLoading)
        // Posting null tells observers of getFirmware that the check failed, so they can tell it
        // apart from a successful ProductUpgrade.
        mViewModel.getFirmware().postValue(null)
    }

}
