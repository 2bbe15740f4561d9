/*
 * Runs a chain of checks before binding a product and routes the user to the screen that matches
 * the result. Tapping the start button swaps the welcome scroll view for a spinning check
 * indicator. The view model then checks whether the phone is on the product's Wi-Fi, whether the
 * product type supports binding and which work mode it is in. A passing result goes to an uplink
 * check, then a net-state check, then a WAN check, and the last of these may start binding. Each
 * outcome handled here hides the indicator again, and every subscription joins
 * mCompositeDisposable.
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
import com.jakewharton.rxbinding4.view.globalLayouts
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import realtek.smart.welmerex.com.base.utils.preventRepeatedClick
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.HgUpLinkResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.device.config.common.ConfigPhoneConnectWifiActivity
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ConfigSimpleGuideActivity : BaseConfigActivity() {

    /**
     * Activity-scoped view model that runs every check step below.
     */
    private val mViewModel by viewModels<ConfigManagerViewModel>()

    private lateinit var mImmersionBar: ImmersionBar;
    private lateinit var mWelcomeContainer: ScrollView;
    private lateinit var mCheckContainer: ViewGroup;
    private lateinit var mCheckAnimView: ImageView;


    override fun getContentLayoutId(): Int = R.layout.config_simple_guide_activity

    override fun initWidgets() {
        super.initWidgets()

        mImmersionBar = ImmersionBar.with(this).apply {
            navigationBarColor(R.color.app_color_FF_1D1D20)
            titleBar(R.id.title_bar)
            init()
        }

        // These lateinit views are assigned only here, so showCheckingView must not run before
        // initWidgets finishes.
        mWelcomeContainer = findViewById(R.id.scroll_view)
        mCheckContainer = findViewById(R.id.ll_check)
        mCheckAnimView = findViewById(R.id.iv_check)

        // Called after the views are found because the listeners it sets up use mWelcomeContainer.
        viewEvent()
    }

    private fun viewEvent() {

        // 首次布局完成后滚动到底部，只执行一次
        var disposable: Disposable? = null
        // The disposable is declared before it is assigned so the lambda can cancel itself after
        // the first layout pass; otherwise every later relayout would scroll the view to the
        // bottom again.
        disposable = mWelcomeContainer.globalLayouts().subscribe {
            mWelcomeContainer.fullScroll(View.FOCUS_DOWN)
            disposable?.dispose()
        }
        // Also added to the composite so the listener is released if the activity is destroyed
        // before any layout happens.
        disposable?.addTo(mCompositeDisposable)

        findViewById<Button>(R.id.btn_start_configure_router).preventRepeatedClick(mCompositeDisposable) {
            startConfigureProduct()
        }
    }

    /**
     * 开始检查设备并分流绑定
     */
    private fun startConfigureProduct() {
        showCheckingView(true)

        // A result passes down the chain only if the Wi-Fi check, the binding-support check and
        // the work-mode check all emit.
        mViewModel.checkPhoneConnectedProductWifi()
            .flatMap { hgBaseResponse ->
                ConfigBindDispatcher.checkProductSupportBinding(hgBaseResponse, ConfigProductMemory.productCategory.productType)
            }
            .onErrorResumeNext {
                runOnMain {
                    showCheckingView(false)
                    showPhoneConnectWifi()
                }
                Observable.empty()
            }
            .flatMap {
                ConfigBindDispatcher.checkProductWorkMode(it)
            }
            .onErrorResumeNext {
                runOnMain {
                    showCheckingView(false)
                }

                Observable.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Only the work-mode response reaches here, and it is handed on to the router
                // checks on the main thread.
                processCheckResult(it.data!!)
            }, Consumer {
                showCheckingView(false)
            }).addTo(mCompositeDisposable)
    }

    /**
     * The old rotation is cleared before a new one starts, so repeated calls do not stack
     * animations.
     */
    fun showCheckingView(show: Boolean) {
        if (show) {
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

    /**
     * Starts the Wi-Fi connection screen through ctx() and leaves this activity on the back stack.
     */
    fun showPhoneConnectWifi() {
        val context = ctx()
        val intent = Intent(context, ConfigPhoneConnectWifiActivity::class.java)
        context.startActivity(intent)
    }

    private fun processCheckResult(info: HgBaseResponse) {
        // 先检查路由上网状态
        checkRouterUpLinkStatus(info)
    }

    private fun checkRouterUpLinkStatus(info: HgBaseResponse) {
        mViewModel.checkRouterUpLinkStatus(
            mCompositeDisposable,
            info,
            object : ProductServiceCallback<HgUpLinkResponse> {
                override fun onSuccess(data: HgUpLinkResponse) {
                    // Only the exact string "0" leads to the connection-method screen. Any other
                    // value, including null, moves on to the net-state check while the indicator
                    // keeps spinning.
                    if ("0" == data.upLinkState) {
                        showCheckingView(false)
                        val context = this@ConfigSimpleGuideActivity
                        val intent = Intent(context, ConfigSimpleConnectionMethodActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        // 检查路由器的拨号状态
                        checkRouterNetStatus()
                    }
                }

                override fun onError(t: Throwable) {
                    showCheckingView(false)
                    ToastUtils.toastWarning(strRes(this@ConfigSimpleGuideActivity, R.string.product_router_loading_phone_connected_wifi))
                }
            }
        )
    }

    private fun checkRouterNetStatus() {
        mViewModel.checkRouterNetStatus()
            .subscribe(Consumer {
                val status = it.data
                // Only netState "1" moves on to the WAN check. Missing data or any other value
                // opens the internet-access screen.
                if ("1" == status?.netState) {
                    // 检查路由器的上网状态
                    checkRouterWanStatus()
                } else {
                    showCheckingView(false)
                    val context = this@ConfigSimpleGuideActivity
                    val intent = Intent(context, ConfigSimpleInternetAccessActivity::class.java)
                    context.startActivity(intent)
                }
            }, Consumer {
                ToastUtils.toastWarning(strRes(this@ConfigSimpleGuideActivity, R.string.product_router_loading_phone_connected_wifi))
                showCheckingView(false)
            }).addTo(mCompositeDisposable)
    }

    private fun checkRouterWanStatus() {
        mViewModel.checkRouterWanStatus()
            .subscribe(Consumer {
                // The indicator is hidden before either branch, because this is the last check in
                // the chain.
                showCheckingView(false)
                val netState = it.data
                if ("1" == netState?.netState) {
                    // A WAN state of "1" is the only path in this activity that starts binding.
                    mViewModel.startBinding()
                } else {
                    val context = this@ConfigSimpleGuideActivity
                    val intent = Intent(context, ConfigSimpleInternetAccessActivity::class.java)
                    context.startActivity(intent)
                }
            }, Consumer {
                ToastUtils.toastWarning(strRes(this@ConfigSimpleGuideActivity, R.string.product_router_loading_phone_connected_wifi))
                showCheckingView(false)
            }).addTo(mCompositeDisposable)
    }
}
