/*
 * Lets the user unlock a locked SIM by fetching its lock state and then taking a PIN, or a PUK
 * plus a new PIN, and sending them through the view model. `initWidgets` binds the views and wires
 * the Rx input streams. `initData` then starts the status request, whose result fills
 * `mSimLockBean`. `loadData` reads that shared bean to decide which panel is visible, and it runs
 * again after every failed attempt. The PUK button only opens the reset panel; the PUK and the new
 * PIN go to the device together when the reset button is pressed.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse
import realtek.smart.welmerex.com.device.bussiness.SimStatusResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.SimLockBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.SimLockType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.InternetAccessTypeViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.widget.ClearEditText
import realtek.smart.welmerex.com.widget.widget.LoadingDialog
import android.view.ViewGroup

class SimLockActivity : BaseMifonActivity() {

    companion object {
        /**
         * Fallback remaining-attempt count used whenever a response carries a null `codeTimes`.
         */
        private const val DEFAULT_DATA = "0"
    }

    private val mViewModel: InternetAccessTypeViewModel by viewModels()

    /**
     * Shared state for all callbacks: `type` picks the visible panel, `codeTimes` holds the
     * remaining attempts as text, and `pinInputted`/`pukInputted` switch the tips from normal to
     * error wording after a failed try.
     */
    var mSimLockBean = SimLockBean()

    private lateinit var mPinContainer: ViewGroup
    private lateinit var mPukContainer: ViewGroup
    private lateinit var mPinResetContainer: ViewGroup

    private lateinit var mPinEditView: ClearEditText
    private lateinit var mPinNormalTipsView: TextView
    private lateinit var mPinErrorTipsView: TextView
    private lateinit var mVerifyPinView: Button

    private lateinit var mPukEditView: ClearEditText
    private lateinit var mPukNormalTipsView: TextView
    private lateinit var mPukErrorTipsView: TextView
    private lateinit var mVerifyPukView: Button

    private lateinit var mPinResetEditView: ClearEditText
    private lateinit var mPinResetSureEditView: ClearEditText
    private lateinit var mPinResetErrorTipsView: TextView
    private lateinit var mResetPinView: Button

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_sim_lock_activity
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

        // Must run after every lateinit view above is assigned, since the subscriptions touch
        // them. `textChanges` emits the current text at once, so the buttons start disabled while
        // their fields are empty.
        viewEvent()
    }

    override fun initData() {
        super.initData()
        getSimStatus()
    }

    private fun viewEvent() {
        mPinEditView.textChanges().subscribe {
            mVerifyPinView.isEnabled = it.isNotEmpty()
        }.addTo(mCompositeDisposable)

        // `throttleFirst` drops further taps within 500 ms of the first, so a quick double tap
        // sends only one check request.
        mVerifyPinView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                verifyPin()
            }, {

            }).addTo(mCompositeDisposable)

        mPukEditView.textChanges().subscribe {
            mVerifyPukView.isEnabled = it.isNotEmpty()
        }.addTo(mCompositeDisposable)

        mVerifyPukView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // No request is made here: the type becomes `PIN_RESET` and `loadData` swaps the
                // PUK panel for the reset panel. The PUK stays in its field and is read later by
                // `verifyPukAndResetPin`.
                mSimLockBean.type = SimLockType.PIN_RESET
                loadData()
            }, {

            }).addTo(mCompositeDisposable)

        // Emits once both fields have emitted, which is immediate because of their initial values.
        // For example, "1234" and "123" show the mismatch tip and disable reset; "1234" and "1234"
        // hide it and enable reset; if either field is empty, the tip is hidden and reset stays
        // disabled.
        Observable.combineLatest(
            mPinResetEditView.textChanges(),
            mPinResetSureEditView.textChanges()
        ) { input, again ->
            mPinResetErrorTipsView.visibility =
                if (input.isNotEmpty() && again.isNotEmpty() && input.toString() != again.toString()) View.VISIBLE else View.GONE
            return@combineLatest input.isNotEmpty() && again.isNotEmpty() && input.toString() == again.toString()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mResetPinView.isEnabled = it
            }.addTo(mCompositeDisposable)

        mResetPinView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                verifyPukAndResetPin()
            }, {

            }).addTo(mCompositeDisposable)
    }

    private fun getSimStatus() {
        // The dialog is shown before the request is made, because `onStart` below does nothing.
        var dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_data))
        mViewModel.getSimStatus(
            c = mCompositeDisposable,
            callback = object : ProductServiceCallback<SimStatusResponse> {
                override fun onStart() {
                }

                override fun onSuccess(data: SimStatusResponse) {
                    dialog?.showSuccess(strRes(R.string.product_router_loading_data_success))
                    // 2：PIN ；3：PUK
                    if (data.simState == "2") {
                        mSimLockBean.type = SimLockType.PIN
                        mSimLockBean.codeTimes = data.codeTimes ?: DEFAULT_DATA
                    } else if (data.simState == "3") {
                        mSimLockBean.type = SimLockType.PUK
                        mSimLockBean.codeTimes = data.codeTimes ?: DEFAULT_DATA
                    }
                    loadData()
                }

                override fun onError(t: Throwable) {
                    dialog?.showFail(strRes(R.string.product_router_loading_data_fail))
                }
            })
    }

    /**
     * Declared as an extension on the activity inside the activity itself, so `this` is the same
     * object either way. It leaves `mPinResetContainer` as it is.
     */
    private fun SimLockActivity.loadPinData() {
        mPinContainer.visibility = View.VISIBLE
        mPukContainer.visibility = View.GONE

        // Before any attempt, the normal tip shows the remaining count with the unlock wording.
        // After a failed PIN, the error tip shows the count instead.
        if (mSimLockBean.pinInputted) {
            mPinNormalTipsView.visibility = View.GONE
            mPinErrorTipsView.visibility = View.VISIBLE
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

        // On the first display the normal tip keeps its layout text. After a failed PUK, it and
        // the error tip both show the remaining count.
        if (mSimLockBean.pukInputted) {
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
     * Called after the status fetch, after a failed PIN, after the PUK button, and after a failed
     * PUK; the `else` branch shows nothing new.
     */
    fun loadData() {
        when (mSimLockBean.type) {
            SimLockType.PIN -> {
                // Once the bean reports the PIN limit reached, the type is moved to `PUK`, so
                // later calls open the PUK panel directly.
                if (!mSimLockBean.isPinMaxCount()) {
                    loadPinData()
                } else {
                    mSimLockBean.type = SimLockType.PUK
                    loadPukData()
                }
            }
            SimLockType.PUK -> {
                loadPukData()
            }
            SimLockType.PIN_RESET -> {
                mPukContainer.visibility = View.GONE
                mPinResetContainer.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    private fun verifyPin() {
        // An empty field is sent as an empty string.
        val pin = mPinEditView.text?.toString() ?: ""
        var loadingDialog: LoadingDialog? = null
        mViewModel.checkSimPinCode(
            c = mCompositeDisposable,
            pin = pin,
            callback = object : ProductServiceCallback<SimCodeResponse?> {
                override fun onStart() {
                    super.onStart()
                    // The dialog only exists once `onStart` has run, so the `?.` calls below do
                    // nothing if it has not.
                    loadingDialog =
                        LoadingUtils.showTop(strRes(R.string.product_router_sim_checking_sim_pin_code))
                }

                override fun onSuccess(data: SimCodeResponse?) {
                    super.onSuccess(data)
                    loadingDialog?.finish()
                    // A null or empty `codeTimes` closes the activity. A non-empty value marks a
                    // failed PIN and redraws the panel with the new count. `data!!` throws if the
                    // response itself is null.
                    if (TextUtils.isEmpty(data!!.codeTimes)) {
                        finish()
                    } else {
                        mSimLockBean.pinInputted = true
                        mSimLockBean.codeTimes = data.codeTimes ?: DEFAULT_DATA
                        loadData()
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // The bean is unchanged on error, so the PIN panel and its tips stay as they
                    // were.
                    loadingDialog?.showFail(strRes(R.string.product_router_sim_checking_sim_pin_code_failed))
                }
            })
    }

    private fun verifyPukAndResetPin() {
        val puk = mPukEditView.text?.toString() ?: ""
        // Only the first reset field is sent; the confirmation field just gates the reset button
        // through the `combineLatest` above.
        val newPin = mPinResetEditView.text?.toString() ?: ""

        var loadingDialog: LoadingDialog? = null
        mViewModel.checkSimPukCode(
            c = mCompositeDisposable,
            puk = puk,
            pin = newPin,
            callback = object : ProductServiceCallback<SimCodeResponse?> {
                override fun onStart() {
                    super.onStart()
                    loadingDialog =
                        LoadingUtils.showTop(strRes(R.string.product_router_sim_unlocking_sim))
                }

                override fun onSuccess(data: SimCodeResponse?) {
                    super.onSuccess(data)
                    loadingDialog?.finish()
                    if (TextUtils.isEmpty(data!!.codeTimes)) {
                        finish()
                    } else {
                        // The type returns to `PUK` so that `loadData` shows the PUK panel again,
                        // with error tips, rather than the reset panel. The user then enters the
                        // PUK and a new PIN again.
                        mSimLockBean.type = SimLockType.PUK
                        mSimLockBean.pukInputted = true
                        mSimLockBean.codeTimes = data.codeTimes ?: DEFAULT_DATA

                        // When the bean reports the PUK limit reached, the activity closes instead
                        // of offering another try.
                        if (mSimLockBean.isPukMaxCount()) {
                            finish()
                        } else {
                            loadData()
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // The bean is not changed on error, so the reset panel stays visible with its
                    // current input.
                    loadingDialog?.showFail(strRes(R.string.product_router_sim_unlocking_sim_failed))
                }
            })
    }
}
