/*
 * Checks the user's current password before the account change flow moves on. Typing in the
 * InputPasswordView enables the next-step button. A click hashes the text and compares it with the
 * password held in the activity-scoped AccountChangeViewModel. A match sets switchPage to Account
 * and a mismatch shows a toast.
 */
package realtek.smart.welmerex.com.user.view

import android.view.View
import android.widget.Button
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DigestUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountChangePageType
import realtek.smart.welmerex.com.user.viewmodel.AccountChangeViewModel
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.InputPasswordView
import java.util.concurrent.TimeUnit

class AccountChangePasswordFragment : BaseMifonFragment() {

    /**
     * Shared with the host activity, so a write to switchPage here reaches the observers there.
     */
    private val mViewModel by activityViewModels<AccountChangeViewModel>()

    private lateinit var mPasswordView: InputPasswordView
    private lateinit var mNextStepButton: Button

    override fun getContentLayoutId() = R.layout.user_account_change_password_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mPasswordView = root.findViewById(R.id.input_password_view)
        mNextStepButton = root.findViewById(R.id.btn_next_step)

        // Runs after both findViewById calls, because the lateinit views it subscribes to would
        // throw if read first.
        viewEvent(root)
    }

    override fun initData() {
        super.initData()

        mPasswordView.setHint(R.string.user_account_change_password_input_hint)
    }

    private fun viewEvent(root: View) {
        // analysis next step button enable status
        mPasswordView.inputView.textChanges().subscribe {
            // Empty input disables the button, so a click reaches the hash check only with at
            // least one character.
            mNextStepButton.isEnabled = it.isNotEmpty()
        }.addTo(mCompositeDisposable)

        // listen next step button click event
        mNextStepButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val inputText = mPasswordView.inputText
                // mViewModel.password must already hold the encodeWithSHA256 digest, since the raw
                // text is never compared. throttleFirst drops clicks within 500 ms of the last
                // accepted one.
                if (mViewModel.password == DigestUtils.encodeWithSHA256(inputText)) {
                    mViewModel.switchPage.value = AccountChangePageType.Account
                } else {
                    ToastUtils.toastTop(strRes(R.string.user_account_change_password_error_tip))
                }
            }, {

            })
            .addTo(mCompositeDisposable)

    }
}
