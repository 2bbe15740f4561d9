/*
 * Shows a welcome screen for the product category in ConfigProductMemory and, when the start
 * button is tapped, runs a chain of checks before configuring it. A tap swaps the welcome scroll
 * view for a spinning check view. The view model then checks whether the phone is on the product's
 * Wi-Fi, whether binding is supported and the work mode, and after that the router's net state and
 * its WAN state. A failure hides the spinner and then opens a Wi-Fi or internet-access screen,
 * shows a warning, or does nothing more. All subscriptions are added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.globalLayouts
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.device.config.common.ConfigPhoneConnectWifiActivity
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ConfigSafeGuideActivity : BaseConfigActivity() {

    /**
     * Scoped to this activity through androidx viewModels, so it outlives configuration changes.
     */
    private val mViewModel by viewModels<ConfigManagerViewModel>()

    private lateinit var mImmersionBar: ImmersionBar

    private lateinit var mWelcomeContainer: ScrollView
    private lateinit var mCheckContainer: ViewGroup
    private lateinit var mCheckAnimView: ImageView
    private lateinit var mProductIcon: ImageView
    private lateinit var mWelcomeIcon: ImageView

    override fun getContentLayoutId(): Int {
        return R.layout.config_safe_guide_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.navigationBarColor(R.color.app_color_FF_1D1D20)
        mImmersionBar.titleBar(R.id.title_bar).init()
        mWelcomeContainer = findViewById(R.id.scroll_view)
        mCheckContainer = findViewById(R.id.ll_check)
        mCheckAnimView = findViewById(R.id.iv_check)
        mProductIcon = findViewById(R.id.iv_config_product_icon)
        mWelcomeIcon = findViewById(R.id.iv_config_welcome_icon)
        val productCategory = ConfigProductMemory.productCategory
        mProductIcon.setImageResource(ProductResourceManager.getProductIcon(productCategory))
        mWelcomeIcon.setImageResource(
            ProductResourceManager.getProductWelcomeNameIcon(productCategory)
        )
        // Must run after the views are found, because it subscribes to mWelcomeContainer and the
        // start button.
        viewEvent()
    }

    private fun viewEvent() {
        // Declared before subscribing so the callback can dispose its own subscription; the safe
        // call covers the callback running before the assignment.
        var disposable: Disposable? = null
        disposable = mWelcomeContainer.globalLayouts().subscribe {
            // Scrolls the welcome content to its bottom on the first layout pass only, once its
            // size is known.
            mWelcomeContainer.fullScroll(ScrollView.FOCUS_DOWN)
            disposable?.dispose()
        }
        disposable.addTo(mCompositeDisposable)
        // Ignore repeated taps within 500 ms; click errors are swallowed
        findViewById<Button>(R.id.btn_start_configure_router).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                startConfigureProduct()
            }, {
            })
            .addTo(mCompositeDisposable)
    }

    private fun startConfigureProduct() {
        showCheckingView(true)
        // Each step's result feeds the next; an error replaced by an empty stream ends the chain
        // without reaching processCheckResult.
        val disposable = mViewModel.checkPhoneConnectedProductWifi()
            .flatMap { result ->
                return@flatMap ConfigBindDispatcher.checkProductSupportBinding(
                    result,
                    ConfigProductMemory.productCategory.productType
                )
            }
            .onErrorResumeNext {
                // Errors from the Wi-Fi or binding check may arrive off the main thread, so the UI
                // work is posted there before opening ConfigPhoneConnectWifiActivity.
                runOnMain {
                    showCheckingView(false)
                    showPhoneConnectWifi()
                }
                return@onErrorResumeNext Observable.empty()
            }
            .flatMap { result ->
                return@flatMap ConfigBindDispatcher.checkProductWorkMode(result)
            }
            .onErrorResumeNext {
                // Work-mode failures only restore the welcome view, with no navigation.
                runOnMain {
                    showCheckingView(false)
                }
                return@onErrorResumeNext Observable.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs once for each item the work-mode check emits.
                processCheckResult()
            }, {
                // Restores the welcome view if an error still reaches the subscriber.
                showCheckingView(false)
            })
        disposable.addTo(mCompositeDisposable)
    }

    /**
     * True swaps to the check view and restarts a 1000 ms repeating rotation; false restores the
     * welcome view and stops it. Clearing first keeps a repeated true call from stacking
     * rotations.
     */
    fun showCheckingView(isShow: Boolean) {
        if (isShow) {
            mWelcomeContainer.visibility = View.GONE
            mCheckContainer.visibility = View.VISIBLE
            mCheckAnimView.clearAnimation()
            AnimationUtil.rotateRepeat(mCheckAnimView, 1000)
        } else {
            mWelcomeContainer.visibility = View.VISIBLE
            mCheckContainer.visibility = View.GONE
            mCheckAnimView.clearAnimation()
        }
    }

    fun showPhoneConnectWifi() {
        // This activity is not finished here, so it stays on the back stack.
        ctx().startActivity(
            Intent(
                ctx(),
                ConfigPhoneConnectWifiActivity::class.java
            )
        )
    }

    private fun processCheckResult() {
        checkRouterNetStatus()
    }

    private fun checkRouterNetStatus() {
        val disposable = mViewModel.checkRouterNetStatus()
            .subscribe({
                val responseBean = it.data
                // Only the exact string "1" moves on to the WAN check; null data, a null state or
                // any other value opens ConfigSafeInternetAccessActivity.
                if ("1" == responseBean?.netState) {
                    checkRouterWanStatus()
                } else {
                    showCheckingView(false)
                    val intent = Intent(this, ConfigSafeInternetAccessActivity::class.java)
                    startActivity(intent)
                }
            }) {
                // A request error shows a warning to check the phone's Wi-Fi connection and
                // returns to the welcome view.
                ToastUtils.toastWarning(
                    strRes(
                        this,
                        R.string.product_router_loading_phone_connected_wifi
                    )
                )
                showCheckingView(false)
            }
        disposable.addTo(mCompositeDisposable)
    }

    private fun checkRouterWanStatus() {
        val disposable = mViewModel.checkRouterWanStatus()
            .subscribe({
                val responseBean = it.data
                if ("1" == responseBean?.netState) {
                    // Passes the shared disposable container so the call's work is cleared with
                    // this activity; the callback restores the welcome view.
                    mViewModel.checkProductConfiguredState(mCompositeDisposable, this, {
                        showCheckingView(false)
                    })
                } else {
                    // As with the net state, anything other than "1" leads to the internet-access
                    // screen.
                    showCheckingView(false)
                    val intent = Intent(this, ConfigSafeInternetAccessActivity::class.java)
                    startActivity(intent)
                }
            }) {
                ToastUtils.toastWarning(
                    strRes(
                        this,
                        R.string.product_router_loading_phone_connected_wifi
                    )
                )
                showCheckingView(false)
            }
        disposable.addTo(mCompositeDisposable)
    }
}
