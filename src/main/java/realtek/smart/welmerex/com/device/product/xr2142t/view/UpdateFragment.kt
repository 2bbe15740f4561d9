/*
 * Drives the firmware upgrade screen for one router. It observes the firmware comparison from the
 * activity-scoped view model and shows either a device row with an upgrade button or a panel for
 * the newest version. The upgrade runs as a chain of requests: a state check, then a download,
 * then download-state polling, then the install request. Each step moves the single progress value
 * shown on the button. mUpdating blocks repeat taps and makes a back press ask for confirmation.
 * updateFinish or operateCompletely clear it, and onDestroy releases every subscription.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlin.math.floor
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ARouterManager
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.DownloadImageRequest
import realtek.smart.welmerex.com.device.bussiness.UpdateImageRequest
import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.product.xr2142t.model.ProductUpgrade
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.UpdateViewModel
import realtek.smart.welmerex.com.device.widget.ProgressButtonView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFConfirmDialog

/**
 * The view model comes from activityViewModels, so it is shared with the host activity and with
 * any other fragment there that reads the same firmware data.
 */
internal class UpdateFragment : BaseMifonFragment() {
    private val mViewModel by activityViewModels<UpdateViewModel>()

    private lateinit var mDeviceContainer: ViewGroup
    private lateinit var mDeviceCountDescView: TextView
    internal lateinit var mProgressButtonView: ProgressButtonView

    private lateinit var mNewestContainer: ViewGroup
    private lateinit var mNewestIconView: ImageView
    private lateinit var mNewestVersionView: TextView

    private lateinit var mEmptyContainer: ViewGroup

    /**
     * Latest local/server firmware comparison. It stays null until the LiveData first emits. While
     * it is null, clicks on the device row do nothing and oneKeyUpdateViewState hides the button.
     */
    private var mRouterUpdateBean: ProductUpgrade? = null

    /**
     * Last state data seen while polling in loopDownloadState. An updateState of "2" makes the
     * next progress tick stop polling and start the install request.
     */
    internal var mRouterUpdateState: UpdateStateResponse? = null

    /**
     * Set in checkDownloadState and cleared by updateFinish or operateCompletely. While true, new
     * taps are ignored, the button is disabled and onBackPressed consumes the press.
     */
    private var mUpdating = false

    /**
     * 下载固件
     */
    internal var mProgressDownloadImage = 0
    /**
     * Polling subscription from loopDownloadState. It is kept outside mCompositeDisposable so it
     * can be cancelled by itself once polling decides to move on to the install step.
     */
    internal var mUpdateDisposable: Disposable? = null
    /**
     * Subscription for a single progress tick. Each new tick disposes the previous one before
     * replacing it.
     */
    internal var mUpdateResultDisposable: Disposable? = null
    /**
     * Back-press confirmation dialog. It is closed and cleared by dismissUpdateTipsDialog when the
     * upgrade ends, so it does not stay open after the work is over.
     */
    private var mBackTipsDlg: MFConfirmDialog? = null

    override fun getContentLayoutId() = R.layout.x1_update_fragment


    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mDeviceContainer = root.findViewById(R.id.ll_update_device)
        mDeviceCountDescView = root.findViewById(R.id.tv_device_count_desc)
        mProgressButtonView = root.findViewById(R.id.one_key_update)
        // The progress part stays hidden until an upgrade starts. The max is 100, so every
        // progress value set in this class is a percentage.
        mProgressButtonView.showProgressView(false)
        mProgressButtonView.setMax(100)
        mProgressButtonView.setDescText("一键升级")

        mNewestContainer = root.findViewById(R.id.ll_update_newest)
        mNewestIconView = root.findViewById(R.id.iv_update_newest_icon)
        mNewestVersionView = root.findViewById(R.id.tv_update_newest_version)

        mEmptyContainer = root.findViewById(R.id.ll_update_empty)

        // Handlers are attached only after every view field is assigned, because their callbacks
        // read those fields.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        onRouterUpdateCheckResultChanged()
    }

    /**
     * Returns true only while upgrading, which tells the caller the press was handled. Choosing
     * "yes" finishes the host activity, and onDestroy then releases the pending subscriptions.
     */
    override fun onBackPressed(): Boolean {
        if (mUpdating) {
            mBackTipsDlg = MFDialogUtils
                .showConfirmDialog("正在升级固件，是否取消升级？", "是", "否").cancelable(false)
                .sureClick { activity?.finish() }
                .show(requireActivity())
        }
        return mUpdating
    }

    override fun onDestroy() {
        // The two polling subscriptions are not in mCompositeDisposable, so they must be disposed
        // here explicitly.
        mUpdateDisposable?.dispose()
        mUpdateResultDisposable?.dispose()
        mCompositeDisposable.clear()

        super.onDestroy()
    }

    //<editor-fold desc="logic">
    /**
     * 一键升级，此方法会根据是否有最新版本，重新显示一键升级视图状态
     */
    private fun oneKeyUpdateViewState() {
        // Visibility depends on whether firmware data exists. If it does, the button is disabled
        // during an upgrade; otherwise it is enabled only when DeviceHelper.routerMaybeUpdate
        // reports that the local and server versions allow an upgrade.
        val needShow = mRouterUpdateBean != null

        if (needShow) {
            mProgressButtonView.visibility = View.VISIBLE
            if (mUpdating) {
                mProgressButtonView.setViewEnable(false)
            } else {
                val maybeUpdate = DeviceHelper.routerMaybeUpdate(
                    mRouterUpdateBean?.localBean?.fwVersion,
                    mRouterUpdateBean?.serverBean?.version
                )

                mProgressButtonView.setViewEnable(maybeUpdate)
            }
        } else {
            mProgressButtonView.visibility = View.GONE
        }
    }

    private fun viewEvents() {
        // throttleFirst passes the first tap and drops any further taps within the next 500 ms, so
        // a double tap opens the version page only once.
        mDeviceContainer.findViewById<View>(R.id.ll_device_item_view)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mRouterUpdateBean?.apply {
                    val maybeUpdate = DeviceHelper.routerMaybeUpdate(
                        localBean.fwVersion,
                        serverBean?.version
                    )

                    if (maybeUpdate) {
                        // The version page receives the server version and description text under
                        // the keys "Version" and "Content". A null value is sent as an empty
                        // string.
                        ARouterManager.router
                            .build("/device/product-version-activity")
                            .withString("Version", serverBean!!.version ?: "")
                            .withString("Content", serverBean!!.descriptions ?: "")
                            .navigation()
                    } else {
                        ToastUtils.toastTop("已是最新版本")
                    }
                }
            }, {
            }).addTo(mCompositeDisposable)

        mProgressButtonView
            .getDescClickObservable()
            .subscribe {
                // A tap during an upgrade is ignored. Otherwise the progress resets to 0 and is
                // shown before checkDownloadState sets the real starting value.
                if (mUpdating) return@subscribe
                mProgressButtonView.setViewEnable(false)
                mProgressDownloadImage = 0
                mProgressButtonView.showProgressView(true)
                mProgressButtonView.setProgress(mProgressDownloadImage)

                checkDownloadState()
            }.addTo(mCompositeDisposable)
    }

    private fun onRouterUpdateCheckResultChanged() {
        // observe(this) binds the observer to the fragment lifecycle. Each emission replaces
        // mRouterUpdateBean and re-renders the screen. Null versions are turned into "" before the
        // comparison here, while the other callers pass the nullable values as they are.
        mViewModel.getFirmware().observe(this) {
            mRouterUpdateBean = it

            val localFwVersion = it.localBean.fwVersion ?: ""
            val serverFwVersion = it.serverBean?.version ?: ""
            val maybeUpdate = DeviceHelper.routerMaybeUpdate(localFwVersion, serverFwVersion)
            if (maybeUpdate) {
                mDeviceContainer.visibility = View.VISIBLE
                mNewestContainer.visibility = View.GONE
                mEmptyContainer.visibility = View.GONE

                // The count is fixed at one because only this router's firmware is shown.
                mDeviceCountDescView.text = "设备列表（1）"
                mDeviceContainer
                    .findViewById<TextView>(R.id.tv_name)
                    .text = it.localBean.name ?: ""
                mDeviceContainer
                    .findViewById<TextView>(R.id.tv_version_desc)
                    .text = getVersionDesc(it)
                mDeviceContainer
                    .findViewById<TextView>(R.id.tv_version_date)
                    .text = getVersionDate(it)

                oneKeyUpdateViewState()
            } else {
                mDeviceContainer.visibility = View.GONE
                mNewestContainer.visibility = View.VISIBLE
                mEmptyContainer.visibility = View.GONE

                mNewestIconView.setImageResource(mViewModel.getProductUpgradeIcon())
                mNewestVersionView.text = localFwVersion
            }
        }
    }

    /**
     * Shared end of every failure path. The final call recomputes the button, so it is enabled
     * again if an update is still available.
     */
    private fun updateFinish() {
        mUpdating = false

        dismissUpdateTipsDialog()

        mProgressButtonView.showProgressView(false)

        oneKeyUpdateViewState()
    }

    private fun dismissUpdateTipsDialog() {
        // If dismiss throws, the dialog is closed with dismissAllowingStateLoss instead. The field
        // is cleared in either case.
        try {
            mBackTipsDlg?.dismiss()
        } catch (e: Exception) {
            mBackTipsDlg?.dismissAllowingStateLoss()
        }
        mBackTipsDlg = null
    }

    private fun checkDownloadState() {
        // Set before the request is sent, so a second tap is ignored while the state query is
        // pending.
        mUpdating = true
        // The callbacks capture this variable so the one-shot query can dispose itself. It is not
        // added to mCompositeDisposable.
        var disposable: Disposable? = null
        disposable = mViewModel
            .getUpdateState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                disposable?.dispose()

                // A response without data is reported as a failure and ends the upgrade.
                val data = it.data
                if (data == null) {
                    ToastUtils.toastWarning("升级失败")
                    updateFinish()
                    return@subscribe
                }
                // The random starting percentages only mark the stage: 1..4 before a download,
                // 5..20 while downloading, 80..90 once downloaded. For example, state "1" might
                // show 12 and then polling carries it toward 95.
                when (data.updateState) {
                    // 正在下载升级固件
                    "1" -> {
                        mProgressDownloadImage = (5..20).random()
                        mProgressButtonView.setProgress(mProgressDownloadImage)

                        loopDownloadState()
                    }
                    // 下载升级固件完成，正在升级
                    "2" -> {
                        mProgressDownloadImage = (80..90).random()
                        mProgressButtonView.setProgress(mProgressDownloadImage)

                        updateImage()
                    }
                    // 正常状态
                    else -> {
                        mProgressDownloadImage = (1..4).random()
                        mProgressButtonView.setProgress(mProgressDownloadImage)

                        downloadImage()
                    }
                }
            }, {
                // An ApiException shows the server's message if there is one. Every error shows a
                // generic failure text otherwise and ends the upgrade.
                if (it is ApiException) {
                    val message = it.exceptionBean?.msg ?: "升级失败"
                    ToastUtils.toastWarning(message)
                } else {
                    ToastUtils.toastWarning("升级失败")
                }
                updateFinish()
                disposable?.dispose()
            })
    }

    /**
     * 下载升级固件
     */
    internal fun downloadImage() {
        // Requires mRouterUpdateBean and its serverBean to be non-null, because the !! operators
        // throw otherwise. The request sends the server firmware url.
        mViewModel
            .downloadImage(DownloadImageRequest(mRouterUpdateBean!!.serverBean!!.url))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Once the download request is accepted, progress jumps to a random value in 5..20
                // and polling starts.
                mProgressDownloadImage = (5..20).random()
                mProgressButtonView.setProgress(mProgressDownloadImage)
                loopDownloadState()
            }, {
                if (it is ApiException) {
                    val message = it.exceptionBean?.msg ?: "升级失败"
                    ToastUtils.toastWarning(message)
                } else {
                    ToastUtils.toastWarning("升级失败")
                }
                updateFinish()
            }).addTo(mCompositeDisposable)
    }

    /**
     * 轮训下载固件状态
     */
    internal fun loopDownloadState() {
        // One counter is shared by retryWhen and repeatWhen, so rounds ending in success and
        // rounds ending in error both count toward the same limit of loopTimes.
        val counter = AtomicInteger()

        val loopTimes = 20

        // Spreads the remaining distance up to 95 evenly over loopTimes rounds. Example: starting
        // at 10, each round adds (95-10)/20 = 4.25, so at counter 8 the bar shows floor(44.0) =
        // 44. The tick moves on to updateImage when the last state is "2" or the counter has
        // reached loopTimes, whether or not any state has arrived.
        fun loopDownloadStateResult(
            integer: AtomicInteger,
            loopTimes: Int
        ) {
            // Disposing the previous tick keeps only the latest progress computation running.
            mUpdateResultDisposable?.dispose()
            mUpdateResultDisposable = Observable
                .just(integer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    var progressed = mProgressDownloadImage.toFloat()

                    val progressPerLoop = (95 - progressed) / loopTimes
                    progressed += progressPerLoop * integer.get()

                    // This lower clamp keeps the bar from dropping below the stage's starting
                    // value. The upper clamp leaves room for the 99 and 100 set later.
                    if (progressed < mProgressDownloadImage) {
                        progressed = ceil(mProgressDownloadImage.toFloat())
                    }
                    if (progressed >= 95) {
                        progressed = 95f
                    }

                    mProgressButtonView.setProgress(floor(progressed.toDouble()).toInt())

                    if (mRouterUpdateState != null) {
                        if (mRouterUpdateState?.updateState == "2") {
                            mUpdateDisposable?.dispose()
                            mUpdateResultDisposable?.dispose()

                            mProgressButtonView.setProgress(99)
                            mProgressButtonView.setViewEnable(false)

                            updateImage()
                        } else if (integer.get() >= loopTimes) {
                            mUpdateDisposable?.dispose()
                            mUpdateResultDisposable?.dispose()

                            mProgressButtonView.setProgress(99)
                            mProgressButtonView.setViewEnable(false)

                            updateImage()
                        }
                    } else if (integer.get() >= loopTimes) {
                        mUpdateDisposable?.dispose()
                        mUpdateResultDisposable?.dispose()

                        mProgressButtonView.setProgress(99)
                        mProgressButtonView.setViewEnable(false)

                        updateImage()
                    }
                }, {
                    // A failed tick is treated like the end of polling, so the install is still
                    // requested.
                    mUpdateDisposable?.dispose()
                    mUpdateResultDisposable?.dispose()

                    mProgressButtonView.setProgress(99)
                    mProgressButtonView.setViewEnable(false)

                    updateImage()
                })
        }

        // Each round waits 1 s, queries the state, and then completes or fails. On either outcome
        // the counter is incremented, a progress tick runs, and the query is resubscribed after 3
        // s. When the increment reaches 20, takeWhile stops the chain, and the onComplete or
        // onError handler runs a final tick that starts the install.
        mUpdateDisposable = mViewModel
            .getUpdateState()
            .delay(1, TimeUnit.SECONDS)
            .retryWhen { errors ->
                errors.takeWhile { counter.incrementAndGet() < loopTimes }
                    .flatMap {
                        loopDownloadStateResult(counter, loopTimes)

                        Observable.timer(3, TimeUnit.SECONDS)
                    }
            }
            .repeatWhen { completed ->
                completed.takeWhile { counter.incrementAndGet() < loopTimes }
                    .flatMap {
                        loopDownloadStateResult(counter, loopTimes)

                        Observable.timer(3, TimeUnit.SECONDS)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This only stores the latest data. The decision is made by the tick that runs
                // after this round completes.
                mRouterUpdateState = it.data
            }, {
                loopDownloadStateResult(counter, loopTimes)
            }, {
                loopDownloadStateResult(counter, loopTimes)
            })
    }

    /**
     * 开始升级
     */
    internal fun updateImage() {
        // Runs on both success and error of the install request. Either way the screen ends at
        // 100%, with the button disabled and the empty container shown.
        fun operateCompletely() {
            mUpdating = false

            dismissUpdateTipsDialog()

            mProgressButtonView.setProgress(100)
            mProgressButtonView.setViewEnable(false)
            mEmptyContainer.visibility = View.VISIBLE
        }

        // The 1 s delay holds the final result back before the screen switches to the finished
        // state.
        mViewModel
            .updateImage(UpdateImageRequest("1"))
            .delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                operateCompletely()
            }, {
                operateCompletely()
            })
            .addTo(mCompositeDisposable)
    }
    //</editor-fold>

    //<editor-fold desc="item view data">
    private fun getVersionDesc(item: ProductUpgrade): String {
        // Gives "local->server", for example "1.0.2->1.0.3", when an upgrade is possible and a
        // server entry exists. Otherwise it gives the local version alone, or "" if that is null.
        val maybeUpdate = DeviceHelper.routerMaybeUpdate(
            item.localBean.fwVersion,
            item.serverBean?.version
        )

        return if (maybeUpdate) {
            if (item.serverBean != null) {
                "${item.localBean.fwVersion}->${item.serverBean!!.version}"
            } else {
                item.localBean.fwVersion ?: ""
            }
        } else {
            item.localBean.fwVersion ?: ""
        }
    }

    /**
     * The date always comes from the local firmware, so it shows the installed build's date rather
     * than the server's.
     */
    private fun getVersionDate(item: ProductUpgrade): String {
        return item.localBean.fwDate ?: ""
    }
    //</editor-fold>
}
