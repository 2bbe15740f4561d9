/*
 * Runs the account step of registration, where the user enters a login name with a telephone area
 * code. The button that enables the next step is tied to the input text and the agreement
 * checkbox, and tapping it drives the network chain in getVerificationCode. State is shared
 * through the activity-scoped view model, which both supplies the initial input and area code and
 * receives the user's choices. Every Rx subscription is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.user.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.parsePlatformErrorWith
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountRegisterPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountRegisterViewModel
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.TelAreaCodeView

class AccountRegisterAccountFragment: BaseMifonFragment() {

    /**
     * Scoped to the hosting activity, so the same instance and its values are shared with other
     * fragments of that activity.
     */
    private val mViewModel by activityViewModels<AccountRegisterViewModel>()

    private lateinit var mAccountView: InputAccountView

    private lateinit var mNextStepButton: Button

    private lateinit var mTelAreaCodeView: TelAreaCodeView

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_register_account_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mAccountView = root.findViewById(R.id.input_account_view)
        mNextStepButton = root.findViewById(R.id.btn_next_step)
        // Must be assigned before viewEvent runs, because viewEvent subscribes to clicks on this
        // view.
        mTelAreaCodeView = mAccountView.showAreaCodeView()
        viewEvent(root)
    }

    override fun initData() {
        super.initData()
        mAccountView.setHint(mViewModel.accountHint)
        // Fills the input with the name stored in the view model, so an earlier entry shows again
        // when this page is rebuilt.
        mAccountView.getInputView().setText(mViewModel.inputLoginName)
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume, so area values changed while another screen was in front
        // appear when this one returns.
        mTelAreaCodeView.setTelAreaCode(mViewModel.telAreaName, mViewModel.telAreaCode)
    }

    private fun viewEvent(root: View) {
        // clicks within 500 ms of the previous one are ignored
        mTelAreaCodeView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            val intent = Intent(context, TelAreaCodeSelectorActivity::class.java)
            startActivity(intent)
        }, {
        }).addTo(mCompositeDisposable)

        mNextStepButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            getVerificationCode()
        }, {
        }).addTo(mCompositeDisposable)

        root.findViewById<View>(R.id.tv_user_agreement).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            UserProtocolActivity.startUserAgreement(validContext)
        }, {
        }).addTo(mCompositeDisposable)

        root.findViewById<View>(R.id.tv_user_policy).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            UserProtocolActivity.startUserPrivacyPolicy(validContext)
        }, {
        }).addTo(mCompositeDisposable)

        val accountChanges = mAccountView.getInputView().textChanges()
        val agreementChanges = root.findViewById<CompoundButton>(R.id.check_box_agreement).checkedChanges()
        // RxBinding's text and checked streams emit their current value on subscribe, so
        // combineLatest sets the button state at once. For example, the text "138" with the box
        // unchecked gives false, and ticking the box then gives true.
        Observable.combineLatest(accountChanges, agreementChanges, { telNumber, agreement ->
            return@combineLatest !TextUtils.isEmpty(telNumber) && telNumber.isNotEmpty() && agreement
        }).subscribe {
            mNextStepButton.isEnabled = it
        }.addTo(mCompositeDisposable)
    }

    private fun getVerificationCode() {
        val telAreaCode = mTelAreaCodeView.getTelAreaCode()
        val userLoginName = mAccountView.getInputView().text.toString()
        // When the check fails, the method returns before anything is stored or any dialog is
        // shown.
        if (!mViewModel.checkIdentity(telAreaCode, userLoginName)) return
        val telAreaName = mTelAreaCodeView.getTelAreaName()
        mViewModel.selectedTelAreaName = telAreaName
        mViewModel.selectedTelAreaCode = telAreaCode
        mViewModel.inputLoginName = userLoginName
        val dialog = LoadingUtils.showTop(strRes(R.string.user_account_register_loading_sending_verification_code))
        // For an already registered name, the loading dialog is closed and a login prompt is shown
        // instead. The empty Observable then completes without emitting, so the success branch
        // below, which switches to the code page, never runs.
        mViewModel.checkLoginName().flatMap {
            if (it.isLoginNameRegister) {
                dialog.finish()
                MFDialogUtils.showConfirmDialog(this@AccountRegisterAccountFragment.strRes(R.string.has_register_to_login),
                        this@AccountRegisterAccountFragment.strRes(R.string.login),
                        this@AccountRegisterAccountFragment.strRes(R.string.cancel),
                        ).cancelable(false).sureClick {
                    // Confirming sends the view model event and finishes the hosting activity.
                    mViewModel.sendEvent()
                    activity?.finish()
                }.show(this@AccountRegisterAccountFragment.requireActivity())
                Observable.empty<BaseMifonResponse>()
            } else {
                mViewModel.sendVerificationCode()
            }
        }.subscribe({
            // After the success message, the 500 ms delay enables the countdown and switches the
            // shared page state to the code entry page.
            dialog.showSuccess(strRes(R.string.user_account_register_loading_sent_verification_code))
            delay(500) {
                mViewModel.countdownEnable = true
                mViewModel.switchPage.value = AccountRegisterPageType.Code
            }
        }, {
            val failMessage = this@AccountRegisterAccountFragment.strRes(R.string.send_verify_code_fail)
            // An ApiException gets its platform error parsed from exceptionBean, with the generic
            // message as fallback. Any other error shows only the generic message.
            if (it is ApiException) {
                dialog?.showFail(parsePlatformErrorWith(it.exceptionBean, failMessage))
            } else {
                dialog?.showFail(failMessage)
            }
        }).addTo(mCompositeDisposable)
    }

}
