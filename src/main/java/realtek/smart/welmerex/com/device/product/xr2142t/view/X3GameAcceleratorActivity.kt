/*
 * Shows a router's game Wi‑Fi (switch, name, password, settings link) and, when the view model
 * reports support, a Qiyou game accelerator panel that can be installed or removed. Wi‑Fi data
 * lives in the shared X1AirGameAcceleratorViewModel.gameWifi field. It is fetched on create and
 * resume, written back when the switch flips, re-read when a ProductGameWifiSettingsEvent arrives,
 * and pushed into the views by fillData. The accelerator panel is driven by four IViewShowState
 * objects: a status query maps the router's qiyouStatus code to one of them. Install and unload
 * requests show a busy state, then poll the status until it reaches the target or time runs out.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.ProductGameWifiSettingsEvent
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.QiyouStatus
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.RouterGameWifiInfo
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.X1AirGameAcceleratorViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.SwitchView

class X3GameAcceleratorActivity : BaseMifonActivity() {

    // 未安装状态
    internal val uninstalledState = UninstalledState()

    // 安装中状态
    private val installingState = InstallingState()

    // 已安装未卸载状态
    internal val installedState = InstalledState()

    // 卸载中状态
    private val unloadingState = UnloadingState()
    /**
     * Seconds waited before each status check while polling after an install or unload request. It
     * is used both by the delay on the query and by the retry timer.
     */
    val delay = 5L
    /**
     * Upper bound on status checks while polling. retryWhen keeps retrying while count,
     * incremented on each failed check, stays below this value. That gives at most six checks (the
     * first plus five retries) before the error passes through.
     */
    val times = 6
    /**
     * Time limit in seconds on the install polling chain; with a single expected emission, it is
     * counted from subscription. With quick responses, checks land at about 5 s, 15 s and 25 s (a
     * 5 s delay plus a 5 s timer between retries), so the timeout fires near 30 s, before a fourth
     * check.
     */
    private val timeout = 30L
    /**
     * Counts failed status checks in the current polling run. It is reset to 0 before each install
     * or unload poll and compared against times inside retryWhen.
     */
    val count = AtomicInteger()
    /**
     * Activity-scoped view model, created lazily on first access through the viewModels delegate.
     */
    private val viewModel: X1AirGameAcceleratorViewModel by viewModels()

    companion object {
        const val LOADING_DURATION = 1000
    }

    override fun getContentLayoutId(): Int {
        return R.layout.x3_game_accelerator_activity
    }

    /**
     * Binds every lateinit view first, because fillData and each state's show() touch them. Then
     * it starts the Wi‑Fi fetch and the click wiring.
     */
    override fun initWidgets() {
        super.initWidgets()
        mHandSwitchView = findViewById(R.id.hand_switch_view)
        mGameCardView = findViewById(R.id.game_wifi_card)
        mGameWifiNameView = findViewById(R.id.game_wifi_name)
        mGameWifiPwdView = findViewById(R.id.game_wifi_pwd)
        mGameWifiEye = findViewById(R.id.game_wifi_pwd_visible)
        mGameWifiSetting = findViewById(R.id.game_wifi_setting)
        mGameWifiAccelerator = findViewById(R.id.ll_game_wifi_accelerate)

        // 奇游加速
        mQiyouAccelerator = findViewById(R.id.ll_qiyou_acceleration)
        mQiyouTipsTextView = findViewById(R.id.tv_qiyou_game_tips)
        // 安装游戏加速器
        mInstallView = findViewById(R.id.ll_install_game_accelerator)
        mInstallingImageView = findViewById(R.id.iv_loading_install)
        mInstallTextView = findViewById(R.id.tv_install_game_accelerator)
        // 卸载游戏加速器
        mUnloadView = findViewById(R.id.ll_unload_game_accelerator)
        mUnloadingImageView = findViewById(R.id.iv_loading_unload)
        mUnloadTextView = findViewById(R.id.tv_unload_game_accelerator)

        // 已安装未卸载
        mGameAcceleratorInstalled = findViewById(R.id.ll_game_accelerator_installed)

        // Both branches fetch Wi‑Fi and wire clicks, so the install, unload and help clicks are
        // wired even when the accelerator container is hidden. Only the supported branch shows
        // that container and asks for its status.
        if (viewModel.isSupportInstallQiYouGame) {
            mQiyouAccelerator.visibility = View.VISIBLE
            getGameWifi()
            getQiyouStatus()
            viewEvents()
        } else {
            mQiyouAccelerator.visibility = View.GONE
            getGameWifi()
            viewEvents()
        }
    }

    /**
     * Starts with the password masked and the closed-eye icon, and subscribes to settings-change
     * events. It shows the installing view until a status query replaces it.
     */
    override fun initData() {
        super.initData()
        toggleClearText(false)
        // Declared before assignment so the subscriber lambda can dispose its own subscription. It
        // only does so when an event arrives while the activity is finishing.
        var eventDisposable: Disposable? = null
        eventDisposable = RxBus.get().toObservable(ProductGameWifiSettingsEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isFinishing) {
                    eventDisposable?.dispose()
                } else {
                    // The event's payload is ignored; the views are refilled from the shared
                    // gameWifi value.
                    fillData(X1AirGameAcceleratorViewModel.gameWifi)
                }
            }
        // 初始状态为安装中
        installingState.show()
    }

    /**
     * Re-queries on every resume, so returning from X3GameWifiSettingActivity, which the settings
     * link opens, shows fresh Wi‑Fi data. The accelerator status is only re-read when it is
     * supported.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.isSupportInstallQiYouGame) {
            getGameWifi()
            getQiyouStatus()
        } else {
            getGameWifi()
        }
    }

    /**
     * On success, stores the result in the shared gameWifi field before filling the views, so the
     * switch handler and the event handler later read that same object. On failure, the page
     * closes through finishDelayed.
     */
    private fun getGameWifi() {
        viewModel.getGameWifi(mCompositeDisposable) { result ->
            if (result.isSuccess) {
                X1AirGameAcceleratorViewModel.gameWifi = result.getOrNull()!!
                fillData(X1AirGameAcceleratorViewModel.gameWifi)
            } else {
                finishDelayed()
            }
        }
    }

    /**
     * 查询奇游加速状态
     */
    private fun getQiyouStatus() {
        // Maps the router's qiyouStatus code to a view state: "0" is installed, "1" installing,
        // "2" uninstalled and "3" unloading. A missing data object, a missing code or any other
        // value falls back to uninstalled.
        viewModel.getQiyouGameSpeedStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response ->
                when (response.data?.qiyouStatus) {
                    "0" -> installedState.show()
                    "1" -> installingState.show()
                    "2" -> uninstalledState.show()
                    "3" -> unloadingState.show()
                    else -> uninstalledState.show()
                }
            }.addTo(mCompositeDisposable)
    }

    /**
     * 事件监听
     */
    private fun viewEvents() {
        // throttleFirst drops taps within 500 ms of the last accepted tap. Toggling only happens
        // when the WAN link mode maps to ROUTER. Bridge and relay modes show a toast, and any
        // other mode does nothing.
        mHandSwitchView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                when (ProductNetworkHelper.getNetworkWorkMode(viewModel.getRouterWanLinkMode())) {
                    ProductNetworkWorkMode.ROUTER -> {
                        // Optimistic update: the shared object is flipped before the request is
                        // sent. On failure the old value is restored, and in either case fillData
                        // redraws. Example: an enabled network is sent as disabled; if the call
                        // fails, it is set back to enabled and the switch shows checked again.
                        val gameWifi = X1AirGameAcceleratorViewModel.gameWifi
                        val enable = gameWifi.isEnable()
                        gameWifi.setEnable(!enable)
                        viewModel.setGameWifi(mCompositeDisposable, gameWifi) { success ->
                            if (success.isFailure) {
                                X1AirGameAcceleratorViewModel.gameWifi.setEnable(enable)
                            }
                            fillData(X1AirGameAcceleratorViewModel.gameWifi)
                        }
                    }
                    ProductNetworkWorkMode.BRIDGE ->
                        ToastUtils.toastTop(strRes(R.string.x1_air_bridge_game_accelerator_wifi_setting_tips))
                    ProductNetworkWorkMode.RELAY ->
                        ToastUtils.toastTop(strRes(R.string.x1_air_relay_game_accelerator_wifi_setting_tips))
                    else -> {}
                }
            }, { }).addTo(mCompositeDisposable)
        // Picks the next mode from the password view's current transformation method rather than
        // from a flag. A method of neither type leaves the display unchanged.
        mGameWifiEye.setOnClickListener {
            if (mGameWifiPwdView.transformationMethod is HideReturnsTransformationMethod)  //密码明文隐藏
                toggleClearText(false)
            else if (mGameWifiPwdView.transformationMethod is PasswordTransformationMethod) //密码隐藏转为明文
                toggleClearText(true)
            mGameWifiEye.invalidate()
        }
        // Uses the same mode gate as the switch: only ROUTER mode opens the settings screen.
        mGameWifiSetting.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                when (ProductNetworkHelper.getNetworkWorkMode(viewModel.getRouterWanLinkMode())) {
                    ProductNetworkWorkMode.ROUTER ->
                        startActivity(Intent(this, X3GameWifiSettingActivity::class.java))
                    ProductNetworkWorkMode.BRIDGE ->
                        ToastUtils.toastTop(strRes(R.string.x1_air_bridge_game_accelerator_wifi_setting_tips))
                    ProductNetworkWorkMode.RELAY ->
                        ToastUtils.toastTop(strRes(R.string.x1_air_relay_game_accelerator_wifi_setting_tips))
                    else -> {}
                }
            }, { }).addTo(mCompositeDisposable)
        // The install request only starts after the user confirms the dialog; cancelling leaves
        // the current state as it is.
        mInstallTextView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showConfirmDialog(
                    strRes(R.string.product_qiyou_game_accelerator_install_title),
                    strRes(R.string.product_qiyou_game_accelerator_install_sure_text),
                    strRes(R.string.product_qiyou_game_accelerator_cancel),
                    strRes(R.string.product_qiyou_game_accelerator_install_msg),
                    msgGravity = Gravity.START
                ).sureClick {
                    installQiyouAccelerator()
                }.show()
            }, { }).addTo(mCompositeDisposable)
        // Unload goes through the same confirmation step before unloadQiyouAccelerator runs.
        mUnloadTextView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showConfirmDialog(
                    strRes(R.string.product_qiyou_game_accelerator_unload_title),
                    strRes(R.string.product_qiyou_game_accelerator_unload_sure_text),
                    strRes(R.string.product_qiyou_game_accelerator_cancel),
                    strRes(R.string.product_qiyou_game_accelerator_unload_msg),
                    msgGravity = Gravity.START
                ).sureClick {
                    unloadQiyouAccelerator()
                }.show()
            }, { }).addTo(mCompositeDisposable)
        // Tapping the installed panel opens the help detail page with the URL the view model
        // supplies.
        mGameAcceleratorInstalled.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                val url = viewModel.getUrl()
                QiyouAcceleratorActivity.startHelpDetail(this, url)
            }, { }).addTo(mCompositeDisposable)
    }

    /**
     * 安装加速
     */
    internal fun installQiyouAccelerator() {
        // Shows the busy state before the request so the install button disappears at once. Then
        // it passes "1" with a callback whose boolean says whether the request was accepted.
        installingState.show()
        viewModel.setQiyouGameSpeedStatus({
            if (it) {
                // Resets the counter so that failed checks from an earlier run do not shorten this
                // one.
                count.set(0)
                // Each check waits delay seconds. A code other than "0" becomes an error, so
                // retryWhen waits another delay seconds and resubscribes to the delayed query.
                // Reaching "0" shows installed. Running out of retries, hitting the timeout or any
                // query error shows uninstalled.
                viewModel.getQiyouGameSpeedStatus()
                    .delay(delay, TimeUnit.SECONDS)
                    .flatMap { response ->
                        if (response.data?.qiyouStatus == "0") Observable.just(response)
                        else Observable.error<QuickInstallResponse<QiyouStatus>>(IllegalStateException())
                    }
                    .retryWhen { errors ->
                        errors.flatMap { error ->
                            if (count.incrementAndGet() < times) Observable.timer(delay, TimeUnit.SECONDS)
                            else Observable.error<Long>(error)
                        }
                    }
                    .timeout(timeout, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ installedState.show() }, { uninstalledState.show() })
                    .addTo(mCompositeDisposable)
            } else {
                // A rejected request drops the page back to uninstalled. Confirming the dialog
                // opens the internet access settings.
                uninstalledState.show()
                MFDialogUtils.showConfirmDialog(
                    strRes(R.string.product_qiyou_game_accelerator_net_error),
                    strRes(R.string.product_qiyou_game_accelerator_net),
                    strRes(R.string.know),
                    strRes(R.string.product_qiyou_game_accelerator_install_net_error_msg),
                    msgGravity = Gravity.START
                ).sureClick(InstallQiyouSettingsAction(this)).show()
            }
        }, "1", mCompositeDisposable)
    }

    /**
     * 卸载加速
     */
    internal fun unloadQiyouAccelerator() {
        // Mirrors install: it shows the unloading state first, then sends "0". Polling waits for
        // code "2" and then shows uninstalled. Exhausted retries, the 30-second timeout or a query
        // error bring back the installed state.
        unloadingState.show()
        viewModel.setQiyouGameSpeedStatus({
            if (it) {
                count.set(0)
                viewModel.getQiyouGameSpeedStatus()
                    .delay(delay, TimeUnit.SECONDS)
                    .flatMap { response ->
                        if (response.data?.qiyouStatus == "2") Observable.just(response)
                        else Observable.error<QuickInstallResponse<QiyouStatus>>(IllegalStateException())
                    }
                    .retryWhen { errors ->
                        errors.flatMap { error ->
                            if (count.incrementAndGet() < times) Observable.timer(delay, TimeUnit.SECONDS)
                            else Observable.error<Long>(error)
                        }
                    }
                    .timeout(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ uninstalledState.show() }, { installedState.show() })
                    .addTo(mCompositeDisposable)
            } else {
                // A rejected unload request returns the page to installed. Confirming the dialog
                // runs UnloadOpenInternetAccessAction.
                installedState.show()
                MFDialogUtils.showConfirmDialog(
                    strRes(R.string.product_qiyou_game_accelerator_net_error),
                    strRes(R.string.product_qiyou_game_accelerator_net),
                    strRes(R.string.know),
                    strRes(R.string.product_qiyou_game_accelerator_unload_net_error_msg),
                    msgGravity = Gravity.START
                ).sureClick(UnloadOpenInternetAccessAction(this)).show()
            }
        }, "0", mCompositeDisposable)
    }

    /**
     * Pushes one Wi‑Fi record into the views. The card with name and password only shows while the
     * network is enabled, and a null ssid or pwd shows as empty text. Only the text is replaced,
     * so the masking chosen by toggleClearText stays in place.
     */
    internal fun fillData(data: RouterGameWifiInfo) {
        mHandSwitchView.setChecked(data.isEnable())
        mGameCardView.visibility = if (data.isEnable()) View.VISIBLE else View.GONE
        mGameWifiNameView.text = data.ssid ?: ""
        mGameWifiPwdView.text = data.pwd ?: ""
    }


    //切换密码明暗文显示
    private fun toggleClearText(isVisible: Boolean) {
        // true shows the password as plain text with the open-eye icon; false masks it with the
        // closed-eye icon. The eye listener later reads the transformation set here to choose the
        // opposite mode.
        if (isVisible) { //明文展示
            mGameWifiEye.setImageResource(R.drawable.ic_20_eyeopen)
            mGameWifiPwdView.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            mGameWifiEye.setImageResource(R.drawable.ic_20_eyeclose)
            mGameWifiPwdView.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    /**
     * These views are bound in initWidgets; reading any of them before that, for example through a
     * state's show(), throws.
     */
    private lateinit var mHandSwitchView: SwitchView
    private lateinit var mGameCardView: LinearLayout
    private lateinit var mGameWifiNameView: TextView
    private lateinit var mGameWifiPwdView: TextView
    private lateinit var mGameWifiEye: ImageView
    private lateinit var mGameWifiSetting: TextView
    private lateinit var mGameWifiAccelerator: LinearLayout
    private lateinit var mQiyouAccelerator: LinearLayout
    private lateinit var mQiyouTipsTextView: TextView
    private lateinit var mInstallView: ViewGroup
    private lateinit var mInstallingImageView: ImageView
    private lateinit var mInstallTextView: TextView
    private lateinit var mUnloadView: ViewGroup
    private lateinit var mUnloadingImageView: ImageView
    private lateinit var mUnloadTextView: TextView
    private lateinit var mGameAcceleratorInstalled: ViewGroup

    /**
     * Each state's show() sets the tips text and the visibility of the same seven panel views, and
     * starts or clears the spinners. So any state can follow any other without leaving stale views
     * behind.
     */
    interface IViewShowState {
        fun show()
    }

    /**
     * Shows only the install row with its button; both spinners are stopped and hidden.
     */
    inner class UninstalledState : IViewShowState {
        override fun show() {
            mQiyouTipsTextView.text = strRes(R.string.product_qiyou_game_accelerator_tips1)
            mInstallView.visibility = View.VISIBLE
            mInstallingImageView.visibility = View.GONE
            mInstallTextView.visibility = View.VISIBLE
            mUnloadView.visibility = View.GONE
            mUnloadingImageView.visibility = View.GONE
            mUnloadTextView.visibility = View.VISIBLE
            mGameAcceleratorInstalled.visibility = View.GONE
            mUnloadingImageView.clearAnimation()
            mInstallingImageView.clearAnimation()
        }
    }

    /**
     * Swaps the install button for a spinner started by AnimationUtil.rotateRepeat, and stops any
     * unload spinner.
     */
    inner class InstallingState : IViewShowState {
        override fun show() {
            mQiyouTipsTextView.text = strRes(R.string.product_qiyou_game_accelerator_tips2)
            mInstallView.visibility = View.VISIBLE
            mInstallingImageView.visibility = View.VISIBLE
            mInstallTextView.visibility = View.GONE
            mUnloadView.visibility = View.GONE
            mUnloadingImageView.visibility = View.GONE
            mUnloadTextView.visibility = View.VISIBLE
            mGameAcceleratorInstalled.visibility = View.GONE
            mUnloadingImageView.clearAnimation()
            AnimationUtil.rotateRepeat(mInstallingImageView, 1000L)
        }
    }

    /**
     * Hides the install row and shows the unload row and the installed panel, which links to the
     * help page.
     */
    inner class InstalledState : IViewShowState {
        override fun show() {
            mQiyouTipsTextView.text = strRes(R.string.product_qiyou_game_accelerator_tips3)
            mInstallView.visibility = View.GONE
            mInstallingImageView.visibility = View.GONE
            mInstallTextView.visibility = View.VISIBLE
            mUnloadView.visibility = View.VISIBLE
            mUnloadingImageView.visibility = View.GONE
            mUnloadTextView.visibility = View.VISIBLE
            mGameAcceleratorInstalled.visibility = View.VISIBLE
            mInstallingImageView.clearAnimation()
            mUnloadingImageView.clearAnimation()
        }
    }

    /**
     * Like the installed state, but the unload button is replaced by a spinning image; it keeps
     * the same tips text as installed.
     */
    inner class UnloadingState : IViewShowState {
        override fun show() {
            mQiyouTipsTextView.text = strRes(R.string.product_qiyou_game_accelerator_tips3)
            mInstallView.visibility = View.GONE
            mInstallingImageView.visibility = View.GONE
            mInstallTextView.visibility = View.VISIBLE
            mUnloadView.visibility = View.VISIBLE
            mUnloadingImageView.visibility = View.VISIBLE
            mUnloadTextView.visibility = View.GONE
            mGameAcceleratorInstalled.visibility = View.VISIBLE
            mInstallingImageView.clearAnimation()
            AnimationUtil.rotateRepeat(mUnloadingImageView, 1000L)
        }
    }

}
