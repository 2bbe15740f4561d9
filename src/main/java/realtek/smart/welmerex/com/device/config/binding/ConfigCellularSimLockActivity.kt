/*
 * Drives the SIM unlock screen of the cellular configuration flow. A sticky ConfigSimStateEvent
 * from RxBus sets the lock type and remaining attempts in mSimLockBean, and loadData() then shows
 * the PIN, PUK or PIN-reset panel for that state. Text streams enable each button only when its
 * input is usable. Throttled clicks send the PIN, or the PUK with a new PIN, through
 * ConfigManagerViewModel. A response with no codeTimes counts as success: it posts a CELLULAR
 * ConfigNetworkTypeEvent and closes the screen, while any other response stores the new count and
 * redraws the panels.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigNetworkType
import realtek.smart.welmerex.com.device.config.ConfigNetworkTypeEvent
import realtek.smart.welmerex.com.device.config.ConfigSimStateEvent
import realtek.smart.welmerex.com.device.product.lg6121f.model.SimLockBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.SimLockType
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.ClearEditText
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

class ConfigCellularSimLockActivity : BaseConfigActivity() {

    private val mViewModel: ConfigManagerViewModel by viewModels()


    private lateinit var mPinContainer: ViewGroup
    private lateinit var mPinEditView: ClearEditText
    private lateinit var mPinNormalTipsView: TextView
    private lateinit var mPinErrorTipsView: TextView
    private lateinit var mVerifyPinView: Button

    private lateinit var mPukContainer: ViewGroup
    private lateinit var mPukEditView: ClearEditText
    private lateinit var mPukNormalTipsView: TextView
    private lateinit var mPukErrorTipsView: TextView
    private lateinit var mVerifyPukView: Button

    private lateinit var mPinResetContainer: ViewGroup
    private lateinit var mPinResetEditView: ClearEditText
    private lateinit var mPinResetSureEditView: ClearEditText
    private lateinit var mPinResetErrorTipsView: TextView
    private lateinit var mResetPinView: Button

    /**
     * Mutable state shared by the bus handler, loadData and both request callbacks. type picks the
     * panel, codeTimes holds the remaining attempts as a string, and pinInputted or pukInputted
     * switch the tips to their error form after a failed attempt.
     */
    var mSimLockBean: SimLockBean = SimLockBean()

    override fun getContentLayoutId(): Int {
        return R.layout.config_cellular_sim_lock_activity
    }


    override fun initWidgets() {
        super.initWidgets()

        mPinContainer = findViewById(R.id.ll_verification_pin)
        mPinEditView = findViewById(R.id.et_pin)
        mPinNormalTipsView = findViewById(R.id.tv_pin_input_normal_tips)
        mPinErrorTipsView = findViewById(R.id.tv_pin_input_error_tips)
        mVerifyPinView = findViewById(R.id.btn_verify_pin)

        mPukContainer = findViewById(R.id.ll_verification_puk)
        mPukEditView = findViewById(R.id.et_puk)
        mPukNormalTipsView = findViewById(R.id.tv_puk_input_normal_tips)
        mPukErrorTipsView = findViewById(R.id.tv_puk_input_error_tips)
        mVerifyPukView = findViewById(R.id.btn_verify_puk)

        mPinResetContainer = findViewById(R.id.ll_reset_pin)
        mPinResetEditView = findViewById(R.id.et_reset_pin)
        mPinResetSureEditView = findViewById(R.id.et_reset_again_pin)
        mPinResetErrorTipsView = findViewById(R.id.tv_reset_pin_input_error_tips)
        mResetPinView = findViewById(R.id.btn_reset_pin)

        // Must run after every findViewById above, because viewEvent reads these lateinit views
        // and would throw if they were unset.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        // The sticky subscription delivers the last posted SIM state at once, even when it was
        // posted before this screen opened.
        handleRxBusEvent()
    }

    private fun viewEvent() {
        //verify pin
        mPinEditView.textChanges().subscribe {
            mVerifyPinView.isEnabled = it.isNotEmpty()
        }.addTo(mCompositeDisposable)

        // throttleFirst keeps only the first click in any 500 ms window, so a double tap sends one
        // request; the empty error handler swallows stream errors.
        mVerifyPinView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                verifyPin()
            }, {})
            .addTo(mCompositeDisposable)

        //verify puk
        mPukEditView.textChanges().subscribe {
            mVerifyPukView.isEnabled = it.isNotEmpty()
        }.addTo(mCompositeDisposable)

        // This step sends no request: it only switches to the PIN_RESET panel. The PUK stays in
        // mPukEditView and is read later by verifyPukAndResetPin.
        mVerifyPukView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mSimLockBean.type = SimLockType.PIN_RESET
                loadData()
            }, {})
            .addTo(mCompositeDisposable)

        //reset pin
        val e1 = mPinResetEditView.textChanges()
        val e2 = mPinResetSureEditView.textChanges()
        // combineLatest emits only after both fields have emitted; RxBinding text streams emit the
        // current text on subscribe. For example, "1234" and "1235" show the mismatch tip and
        // disable the button, "1234" twice hides the tip and enables it, and one empty field hides
        // the tip but keeps the button disabled.
        Observable.combineLatest(e1, e2) { s1, s2 ->
            if (s1.isNotEmpty() && s2.isNotEmpty() && s1.toString() != s2.toString()) {
                mPinResetErrorTipsView.visibility = View.VISIBLE
            } else {
                mPinResetErrorTipsView.visibility = View.GONE
            }
            return@combineLatest s1.isNotEmpty() && s2.isNotEmpty() && s1.toString() == s2.toString()

        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mResetPinView.isEnabled = it
            }.addTo(mCompositeDisposable)

        mResetPinView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                verifyPukAndResetPin()
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun handleRxBusEvent() {

        RxBus.get()
            .toObservableSticky(ConfigSimStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The state arrives as a string. Any value other than "2" or "3" leaves the bean
                // unchanged, but loadData still redraws with the previous type, and a null
                // codeTimes becomes "0".
                when (it.sim.simState) {
                    // SIM 需要 PIN 码
                    "2" -> {
                        mSimLockBean.type = SimLockType.PIN
                        mSimLockBean.codeTimes = it.sim.codeTimes ?: "0"
                    }
                    // SIM 需要 PUK 码
                    "3" -> {
                        mSimLockBean.type = SimLockType.PUK
                        mSimLockBean.codeTimes = it.sim.codeTimes ?: "0"
                    }
                    else -> {
                    }
                }
                loadData()
            }
            .addTo(mCompositeDisposable)
    }

    /**
     * Hides the PUK panel but leaves the reset panel's visibility as it was.
     */
    private fun loadPinData() {
        mPinContainer.visibility = View.VISIBLE
        mPukContainer.visibility = View.GONE

        if (mSimLockBean.pinInputted) {
            //输入错误后显示错误提示
            mPinNormalTipsView.visibility = View.GONE
            mPinErrorTipsView.visibility = View.VISIBLE
            // codeTimes is passed as the format argument of the string resource, so the tip shows
            // the remaining count.
            mPinErrorTipsView.text = strRes(
                R.string.product_router_sim_input_sim_code_remain_count,
                mSimLockBean.codeTimes
            )
        } else {
            mPinNormalTipsView.visibility = View.VISIBLE
            mPinErrorTipsView.visibility = View.GONE
            mPinNormalTipsView.text = strRes(
                R.string.product_router_sim_input_sim_code_remain_count_and_unlock,
                mSimLockBean.codeTimes
            )
        }
    }

    private fun loadPukData() {
        mPinContainer.visibility = View.GONE
        mPukContainer.visibility = View.VISIBLE
        mPinResetContainer.visibility = View.GONE

        // After a failed PUK, both the normal tip text and the error tip are refreshed with the
        // count, but the normal tip's visibility is not changed here.
        if (mSimLockBean.pukInputted) {
            //输入错误后显示错误提示
            mPukNormalTipsView.text = strRes(
                R.string.product_router_sim_input_sim_puk_code_remain_count,
                mSimLockBean.codeTimes
            )
            mPukErrorTipsView.visibility = View.VISIBLE
            mPukErrorTipsView.text = strRes(
                R.string.product_router_sim_input_sim_code_remain_count,
                mSimLockBean.codeTimes
            )
        } else {
            mPukErrorTipsView.visibility = View.GONE
        }
    }

    /**
     * Called from the bus handler, the PUK button and the failure paths of both requests, so it
     * must work from whatever state the bean holds at that moment.
     */
    fun loadData() {
        when (mSimLockBean.type) {
            SimLockType.PIN -> {
                if (!mSimLockBean.isPinMaxCount()) {
                    loadPinData()
                } else {
                    //pin 验证次数已用尽，进入puk提示
                    mSimLockBean.type = SimLockType.PUK
                    loadPukData()
                }
            }
            SimLockType.PUK -> {
                loadPukData()
            }
            SimLockType.PIN_RESET -> {
                // Only the PUK and reset panels are toggled here; the PIN panel keeps its current
                // visibility.
                mPukContainer.visibility = View.GONE
                mPinResetContainer.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }


    private fun verifyPin() {
        // A null text becomes an empty string, though the button stays disabled while the field is
        // empty.
        val pin = mPinEditView.text?.toString() ?: ""
        // Captured by the callback: onStart sets it, and the safe calls in later callbacks do
        // nothing if no dialog was set.
        var loadingDialog: LoadingDialog? = null
        mViewModel.checkSimPinCode(
            mCompositeDisposable,
            pin,
            object : ProductServiceCallback<SimCodeResponse?> {

                override fun onStart() {
                    super.onStart()
                    loadingDialog = LoadingUtils.showTop(
                        strRes(R.string.product_router_sim_checking_sim_pin_code)
                    )
                }

                override fun onSuccess(data: SimCodeResponse?) {
                    super.onSuccess(data)
                    loadingDialog?.finish()

                    // Assumes a non-null response; a null or empty codeTimes is read as a correct
                    // PIN.
                    if (TextUtils.isEmpty(data!!.codeTimes)) {//pin码验证成功

                        RxBus.get().post(
                            ConfigNetworkTypeEvent(
                                ConfigNetworkType.CELLULAR
                            )
                        )

                        finish()

                    } else {
                        //pin码验证失败
                        mSimLockBean.pinInputted = true
                        // For example, a response with codeTimes "2" sets pinInputted, stores "2",
                        // and loadData shows the error tip with 2 attempts left, unless
                        // isPinMaxCount moves the flow to PUK.
                        mSimLockBean.codeTimes = data.codeTimes ?: "0"
                        loadData()
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Only the dialog reports the failure; the bean is untouched, so the user can
                    // retry.
                    loadingDialog?.showFail(strRes(R.string.product_router_sim_checking_sim_pin_code_failed))
                }
            })
    }

    private fun verifyPukAndResetPin() {
        // The PUK was typed on the PUK panel before it was hidden for the reset step.
        val puk = mPukEditView.text?.toString() ?: ""
        val pin = mPinResetEditView.text?.toString() ?: ""
        var loadingDialog: LoadingDialog? = null
        mViewModel.checkSimPukCode(
            mCompositeDisposable,
            puk, pin,
            object : ProductServiceCallback<SimCodeResponse?> {
                override fun onStart() {
                    super.onStart()
                    loadingDialog =
                        LoadingUtils.showTop(strRes(R.string.product_router_sim_unlocking_sim))
                }

                override fun onSuccess(data: SimCodeResponse?) {
                    super.onSuccess(data)
                    loadingDialog?.finish()
                    if (TextUtils.isEmpty(data!!.codeTimes)) {
                        //puk码验证成功且pin码重置成功
                        RxBus.get().post(
                            ConfigNetworkTypeEvent(
                                ConfigNetworkType.CELLULAR
                            )
                        )

                        finish()

                    } else {
                        //puk码验证失败
                        mSimLockBean.type = SimLockType.PUK
                        mSimLockBean.pukInputted = true
                        mSimLockBean.codeTimes = data.codeTimes ?: "0"
                        // When the PUK attempts are used up, the screen closes without posting the
                        // CELLULAR event.
                        if (mSimLockBean.isPukMaxCount()) {
                            //puk 验证次数已用尽，关闭页面
                            finish()
                        } else {
                            loadData()
                        }
                    }

                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // The bean and panels stay as they were, so the reset button can be pressed
                    // again.
                    loadingDialog?.showFail(strRes(R.string.product_router_sim_unlocking_sim_failed))
                }
            })
    }

}
