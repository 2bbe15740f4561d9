/*
 * Runs the firmware update screen for a device. It compares the local firmware version with the
 * server version from the activity-shared UpdateViewModel, then shows either the update panel or
 * the already-newest panel. A button click starts a chain that runs checkDownloadState, then
 * downloadImage or loopDownloadState, then updateImage, delayCompletely and updateWorkCompletely;
 * any request error goes to updateWorkTerminate instead. The shared mUpdating flag blocks the
 * button and back navigation while that chain runs. mProgressDownloadImage carries the progress
 * base between steps, moving through the bands 1–4, 5–20, up to 80, 85 and finally 100.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.welmerex.terminal.widget.widget.MFProgressButtonView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DownloadImageRequest
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.UpdateImageRequest
import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.UpdateViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.UpdateViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.ExpandTextView
import realtek.smart.welmerex.com.widget.widget.MFConfirmDialog

internal class UpdateFirmwareFragment : BaseMifonFragment() {

    /**
     * Scoped to the hosting activity, so this fragment reads the same firmware LiveData that the
     * activity or other fragments fill.
     */
    private val mViewModel by activityViewModels<UpdateViewModel>()
    /**
     * Set only inside the firmware observer; oneKeyUpdateViewState and downloadImage read it, so
     * they must not run before the first emission (the button stays disabled until then).
     */
    private lateinit var mUpdateViewBean: UpdateViewBean

    private lateinit var mDeviceContainer: ViewGroup
    private lateinit var mDeviceCurrentVersionView: TextView
    private lateinit var mDeviceNewestVersionView: ExpandTextView
    lateinit var mProgressButtonView: MFProgressButtonView

    private lateinit var mNewestContainer: ViewGroup
    private lateinit var mNewestVersionView: TextView

    private lateinit var mUpdateFinishContainer: ViewGroup

    // Bussiness
    private var mUpdating: Boolean = false
    /**
     * Kept so that dismissUpdateTipsDialog can close the back-press confirmation once the update
     * ends or fails.
     */
    private var mBackPressedTipsDialog: MFConfirmDialog? = null
    /**
     * Holds the polling chain built in loopDownloadState; updateImage and onDestroy dispose it so
     * polling stops.
     */
    private var mUpdateDisposable: Disposable? = null
    /**
     * Holds only the latest progress tick from loopDownloadStateResult; each new tick disposes the
     * previous one first.
     */
    private var mUpdateResultDisposable: Disposable? = null
    /**
     * Progress base on a 0–100 scale; the interpolation in loopDownloadStateResult and
     * delayCompletely starts from this value.
     */
    var mProgressDownloadImage: Int = 0
    /**
     * Last state response stored by the polling chain; loopDownloadStateResult checks whether it
     * reports state "2" to jump to flashing early.
     */
    var mRouterUpdateState: UpdateStateResponse? = null

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_update_fragment
    }

    /**
     * Binds views and styles the expandable version text; the button starts with its progress
     * hidden, a max of 100 and disabled.
     */
    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mDeviceContainer = root.findViewById(R.id.ll_update_device)
        mDeviceCurrentVersionView = root.findViewById(R.id.tv_device_current_version)
        mDeviceNewestVersionView = root.findViewById(R.id.expand_tv_version)
        mProgressButtonView = root.findViewById(R.id.one_key_update)

        mNewestContainer = root.findViewById(R.id.ll_update_newest)
        mNewestVersionView = root.findViewById(R.id.tv_update_newest_version)

        mUpdateFinishContainer = root.findViewById(R.id.ll_update_finish)

        mDeviceNewestVersionView.setMaxLineCollapse(3)
        mDeviceNewestVersionView.showTitleView()
        mDeviceNewestVersionView.setTitleSize(WidgetSizeUtils.dimen2px(R.dimen.font_16).toFloat())
        mDeviceNewestVersionView.setTitleColor(
            mDeviceNewestVersionView.resources.getColor(
                R.color.app_txt_color_FF_FFFFFF
            )
        )
        mDeviceNewestVersionView.setTitleMargin(
            t = WidgetSizeUtils.dimen2px(R.dimen.len_8),
            b = WidgetSizeUtils.dimen2px(R.dimen.len_20)
        )

        mDeviceNewestVersionView.setContentSize(WidgetSizeUtils.dimen2px(R.dimen.font_14).toFloat())
        mDeviceNewestVersionView.setContentColor(
            mDeviceNewestVersionView.resources.getColor(
                R.color.app_txt_color_60_FFFFFF
            )
        )
        mDeviceNewestVersionView.setContentStorageSpace(WidgetSizeUtils.dimen2px(R.dimen.len_4))
        mDeviceNewestVersionView.setStorageBoxSize(WidgetSizeUtils.dimen2px(R.dimen.font_14).toFloat())
        mDeviceNewestVersionView.setStorageBoxColor(
            mDeviceNewestVersionView.resources.getColor(
                R.color.app_txt_color_FF_FF4700
            )
        )
        mDeviceNewestVersionView.setExpandState()

        mProgressButtonView.showProgressView(false)
        mProgressButtonView.setMax(100)
        mProgressButtonView.setDescText(
            strRes(
                this,
                R.string.product_router_firmware_upgrade_one_key_upgrade_button
            )
        )

        // Stays disabled until the firmware observer calls oneKeyUpdateViewState and an update is
        // found possible.
        mProgressButtonView.setViewEnable(false)

        // Subscribes to button clicks once per widget setup; the subscription lives in
        // mCompositeDisposable.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        // Each emission replaces the bean and rebuilds the panels; a missing local version, server
        // description or server version falls back to an empty string.
        mViewModel.firmware.observe(this) { bean ->
            mUpdateViewBean = bean

            val deviceCurrentVersion = bean.localBean.fwVersion ?: ""
            val description = bean.serverBean?.descriptions ?: ""
            val newestVersion = bean.serverBean?.version ?: ""

            val versionTitle = strRes(
                this,
                R.string.product_router_firmware_upgrade_find_newest_version,
                newestVersion
            )
            val versionContent = strRes(
                this,
                R.string.product_router_firmware_upgrade_find_newest_version_content,
                description
            )

            // routerMaybeUpdate decides the panel: true shows the current-version panel with
            // release notes and the button, false shows the newest-version panel holding the local
            // version.
            if (DeviceHelper.routerMaybeUpdate(deviceCurrentVersion, bean.serverBean?.version)) {
                // 需要升级
                mDeviceContainer.visibility = View.VISIBLE
                mNewestContainer.visibility = View.GONE
                mUpdateFinishContainer.visibility = View.GONE

                mDeviceCurrentVersionView.text = strRes(
                    this,
                    R.string.product_router_firmware_upgrade_current_version,
                    deviceCurrentVersion
                )
                applyExpandText(versionTitle, versionContent)

                // Re-evaluates the button; if an update is already running, it stays disabled even
                // when new data arrives.
                oneKeyUpdateViewState()
            } else {
                mDeviceContainer.visibility = View.GONE
                mNewestContainer.visibility = View.VISIBLE
                mUpdateFinishContainer.visibility = View.GONE
                mNewestVersionView.text = deviceCurrentVersion
            }
        }
    }

    /**
     * Returns mUpdating, so a back press is consumed only during an update; then it asks for
     * confirmation, and "yes" finishes the whole activity.
     */
    override fun onBackPressed(): Boolean {
        if (mUpdating) {
            // 弹窗确认
            mBackPressedTipsDialog =
                MFDialogUtils.showConfirmDialog(
                    strRes(
                        this,
                        R.string.product_router_firmware_upgrade_back_dlg_title
                    ),
                    strRes(this, R.string.product_router_bar_yes),
                    strRes(this, R.string.product_router_bar_no)
                ).cancelable(false)
                    .sureClick {
                        activity?.finish()
                    }
                    .show()
        }

        return mUpdating
    }

    /**
     * Disposes the two polling subscriptions and clears the composite, which stops click handling
     * and pending download and flash requests tied to this fragment.
     */
    override fun onDestroy() {
        mUpdateDisposable?.dispose()
        mUpdateResultDisposable?.dispose()
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Posted so positions are read after layout. Max height = button top − (text top + text bottom
     * margin); for example 600 − (200 + 20) = 380 px, keeping the notes above the button.
     */
    private fun applyExpandText(versionTitle: String, versionContent: String) {
        // Get dynamic view height
        mProgressButtonView.post {

            val top = mDeviceNewestVersionView.y
            val bottom = mProgressButtonView.y
            val bottomMargin =
                ((mDeviceNewestVersionView.layoutParams) as ViewGroup.MarginLayoutParams).bottomMargin

            val space = bottom - (top + bottomMargin)

            mDeviceNewestVersionView
                .setMaxHeight(space.toInt())
                .setTitle(versionTitle)
                .setContent(versionContent)
                .apply()
        }


    }

    /**
     * Shows the button and enables it only when no update runs and routerMaybeUpdate still reports
     * a newer server version.
     */
    private fun oneKeyUpdateViewState() {
        mProgressButtonView.visibility = View.VISIBLE

        if (mUpdating) {
            mProgressButtonView.setViewEnable(false)
            return
        }

        val deviceCurrentVersion = mUpdateViewBean.localBean.fwVersion
        val serverBean = mUpdateViewBean.serverBean
        val maybeUpdate =
            DeviceHelper.routerMaybeUpdate(deviceCurrentVersion, serverBean?.version)

        mProgressButtonView.setViewEnable(maybeUpdate)
    }

    private fun viewEvents() {
        // Each click resets progress to 0, reveals the progress bar and starts the state check,
        // which disables the button again.
        mProgressButtonView.getDescClicks()
            .subscribe {
                //的确要升级，且点击升级，刷新进度
                mProgressDownloadImage = 0
                mProgressButtonView.showProgressView(true)
                mProgressButtonView.setProgress(mProgressDownloadImage)
                checkDownloadState()

            }.addTo(mCompositeDisposable)
    }

    /**
     * dismiss can throw when the fragment state is already saved, so dismissAllowingStateLoss is
     * tried instead; the reference is cleared either way.
     */
    private fun dismissUpdateTipsDialog() {
        try {
            mBackPressedTipsDialog?.dismiss()
        } catch (e: Exception) {
            mBackPressedTipsDialog?.dismissAllowingStateLoss()
        }
        mBackPressedTipsDialog = null
    }

    /**
     * 检查升级状态
     */
    private fun checkDownloadState() {
        // Marks the update as running before the request, so back presses ask for confirmation and
        // repeat clicks are blocked.
        mUpdating = true
        mProgressButtonView.setViewEnable(false)
        var disposableCheckState: Disposable? = null
        // The subscription disposes itself in both callbacks through the captured local variable;
        // the safe call covers a callback that fires before the assignment finishes.
        disposableCheckState = mViewModel.getRouterUpdateState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: QuickInstallResponse<UpdateStateResponse> ->
                    disposableCheckState?.run { dispose() }

                    // data must be present; if it is null, the throw inside the success lambda is
                    // routed by RxJava to the error callback below, which shows the failure toast.
                    val updateState = response.data!!.updateState
                    // The branch picks the starting band: "1" resumes at 5–20 and polls, "2" jumps
                    // to 40–80 and flashes, anything else sets 1–4 and starts a fresh download.
                    when (updateState) {
                        "1" -> {
                            // 下载中  5~20
                            mProgressDownloadImage = (5..20).random()
                            mProgressButtonView.setProgress(mProgressDownloadImage)
                            //下载镜像升级进度窗
                            loopDownloadState()
                        }
                        "2" -> {
                            //下载完毕
                            // 更新下载进度 40~80
                            mProgressDownloadImage = (40..80).random()
                            mProgressButtonView.setProgress(mProgressDownloadImage)

                            updateImage()
                        }
                        else -> {
                            // 未更新
                            // 更新下载进度 1~4
                            mProgressDownloadImage = (1..4).random()
                            mProgressButtonView.setProgress(mProgressDownloadImage)
                            downloadImage()
                        }
                    }
                },
                { t ->
                    disposableCheckState?.run { dispose() }
                    // The server message from the ApiException is preferred; other throwables and
                    // messages without text use the generic failure string.
                    if (t is ApiException) {
                        val tx =
                            t.exceptionBean?.msg ?: strRes(
                                this,
                                R.string.product_router_firmware_upgrade_loading_upgrade_fail
                            )

                        ToastUtils.toastWarning(tx)
                    } else {
                        ToastUtils.toastWarning(
                            strRes(
                                this,
                                R.string.product_router_firmware_upgrade_loading_upgrade_fail
                            )
                        )
                    }
                    // Any failure in the state check ends the flow and makes the button usable
                    // again.
                    updateWorkTerminate()
                })

    }

    /**
     * 下载镜像
     */
    internal fun downloadImage() {
        // Requires a non-null serverBean with a url; the double-bang throws otherwise.
        val request = DownloadImageRequest(
            url = mUpdateViewBean.serverBean!!.url
        )
        // On success the bar moves into 5–20 and polling begins; on error a toast appears and the
        // flow terminates.
        mViewModel.downloadImage(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // 更新下载进度 5~20
                    mProgressDownloadImage = (5..20).random()
                    mProgressButtonView.setProgress(mProgressDownloadImage)

                    //下载镜像升级进度窗
                    loopDownloadState()
                },
                { t ->
                    if (t is ApiException) {
                        val tx =
                            t.exceptionBean?.msg ?: strRes(
                                this,
                                R.string.product_router_firmware_upgrade_loading_upgrade_fail
                            )

                        ToastUtils.toastWarning(tx)
                    } else {
                        ToastUtils.toastWarning(
                            strRes(
                                this,
                                R.string.product_router_firmware_upgrade_loading_upgrade_fail
                            )
                        )
                    }
                    updateWorkTerminate()
                }
            ).addTo(mCompositeDisposable)

    }

    /**
     * 轮询获取下载镜像进度，最多MAX次
     */
    internal fun loopDownloadState() {
        // Moves the bar toward 80 by counter/MAX of the remaining gap: base 10, MAX 30, counter 6
        // gives (80−10)/30×6 = 14, so 24. It then flashes if the last state was "2" or the counter
        // reached MAX; a tick error also flashes.
        fun loopDownloadStateResult(integer: AtomicInteger, MAX: Int) {
            mUpdateResultDisposable?.dispose()
            mUpdateResultDisposable = Observable.just(integer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        //（80-当前进度）/MAX*次数
                        val addProgress: Float =
                            (80 - mProgressDownloadImage).toFloat() / MAX * (integer.get())
                        //当前进度+进度增量
                        var result: Float = addProgress + mProgressDownloadImage
                        //进度增量不满1%，则增量补齐为1
                        if (result < mProgressDownloadImage) {
                            // The result is never allowed below the base, so the bar never moves
                            // backward.
                            result = Math.ceil(mProgressDownloadImage.toDouble()).toFloat()
                        }
                        // Capped at 80 so that the flash step (85) always reads higher.
                        if (result >= 80) {
                            result = 80f
                        }

                        // Rounded down, because setProgress takes whole percents.
                        val floor = Math.floor(result.toDouble()).toInt()
                        mProgressButtonView.setProgress(floor)

                        if (mRouterUpdateState != null) {
                            if (mRouterUpdateState?.updateState == "2") {
                                //若下载完毕，则开始重启升级镜像
                                updateImage()

                            } else if (integer.get() >= MAX) {//达到最大次数，则默认下载完成
                                updateImage()
                            }
                        } else {
                            if (integer.get() >= MAX) {
                                updateImage()
                            }
                        }
                    },
                    {
                        updateImage()
                    }
                )
        }

        // One counter is shared by the retry and repeat handlers, and every resubscription of
        // either kind increments it, so the state request runs at most about 30 times overall.
        // Each wait lasts 4 s.
        val integer = AtomicInteger()
        val MAX = 30
        val delay: Long = 4
        val repeat: Long = 4

        // Each successful response is delayed 10 s. Success resubscribes through repeatWhen and
        // failure through retryWhen; both run a progress tick and then wait 4 s.
        mUpdateDisposable = mViewModel.getRouterUpdateState()
            .delay(10, TimeUnit.SECONDS)
            .retryWhen {
                // When incrementAndGet reaches 30, takeWhile completes the handler, the chain
                // completes, and the completion callback runs a final tick with counter 30, which
                // calls updateImage.
                it.takeWhile { integer.incrementAndGet() < MAX }
                    .flatMap {
                        loopDownloadStateResult(integer, MAX)
                        Observable.timer(delay, TimeUnit.SECONDS)
                    }
            }
            .repeatWhen {
                it.takeWhile { integer.incrementAndGet() < MAX }
                    .flatMap {
                        loopDownloadStateResult(integer, MAX)
                        Observable.timer(repeat, TimeUnit.SECONDS)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only stores the state; the tick that runs before the next resubscription reacts
                // to it.
                mRouterUpdateState = it.data

            }, {
                loopDownloadStateResult(integer, MAX)
            }, {
                loopDownloadStateResult(integer, MAX)
            })
    }


    /**
     * 升级镜像
     */
    internal fun updateImage() {

        // Stops polling first so that no later tick calls updateImage a second time.
        mUpdateDisposable?.dispose()
        mUpdateResultDisposable?.dispose()

        // Flashing starts from a fixed 85, whatever the download progress was.
        mProgressDownloadImage = 85
        mProgressButtonView.setProgress(mProgressDownloadImage)
        mProgressButtonView.setViewEnable(false)

        val updateImageRequest = UpdateImageRequest(
            update = "1"
        )

        // Success and failure both go to the finishing animation; the outcome of the flash request
        // is not checked here.
        mViewModel.updateImage(updateImageRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                delayCompletely()
            }, {
                delayCompletely()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 延迟完成进度
     */
    private fun delayCompletely() {
        // Ticks once per second up to 30 times; base 85 gives (100−85)/30 × n + 85, so n = 10
        // shows 90 and n = 28 gives 99, which snaps to 100 and finishes.
        val integer = AtomicInteger()
        val MAX = 30

        // Each repeat re-emits the same counter, and repeatWhen increments it before the next
        // one-second timer.
        Observable.just(integer)
            .retryWhen {
                it.takeWhile { integer.incrementAndGet() < MAX }
                    .flatMap {
                        Observable.timer(1, TimeUnit.SECONDS)
                    }
            }
            .repeatWhen {
                it.takeWhile { integer.incrementAndGet() < MAX }
                    .flatMap {
                        Observable.timer(1, TimeUnit.SECONDS)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //(100-当前进度)/MAX*次数 (降落伞式算法)
                var result =
                    ((100f - mProgressDownloadImage).div(MAX)) * (integer.get()) + mProgressDownloadImage

                if (result < mProgressDownloadImage) {//进度增量不满1%，则增量补齐为1
                    result = Math.ceil(mProgressDownloadImage.toDouble()).toFloat()
                }
                // Any value of 99 or more is shown as 100, which also ends the animation through
                // the check below.
                if (result >= 99f) {//大于99.x%直接直接100%
                    result = 100f
                }
                val floor = Math.floor(result.toDouble()).toInt()
                mProgressButtonView.setProgress(floor)
                // Finishes at 100 or after MAX ticks, whichever comes first.
                if (result == 100f || integer.get() >= MAX) {
                    updateWorkCompletely()
                }
            }, {
                updateWorkCompletely()
            })
    }

    /**
     * 升级发生错误，释放升级控制权，按钮恢复可点击
     */
    internal fun updateWorkTerminate() {
        // Releases the update lock, closes any back-press dialog and hides the progress bar, so
        // oneKeyUpdateViewState can re-enable the button when an update is still possible.
        mUpdating = false
        dismissUpdateTipsDialog()

        // Progress button recovery
        mProgressButtonView.showProgressView(false)
        oneKeyUpdateViewState()
    }

    /**
     * 升级完成
     */
    private fun updateWorkCompletely() {
        // The button stays disabled at 100 after success; the finish panel appears 1 s later.
        mUpdating = false
        dismissUpdateTipsDialog()
        mProgressButtonView.setProgress(100)
        mProgressButtonView.setViewEnable(false)

        delay(1000) {
            mUpdateFinishContainer.visibility = View.VISIBLE
        }
    }
}
