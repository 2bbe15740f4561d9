/*
 * A centered confirm dialog with a title, an optional message and Sure and Cancel buttons. Callers
 * chain cancelable and the click setters, supply the texts through the fragment arguments under
 * the companion keys, then call show. initWidgets binds the views and subscribes throttled button
 * clicks, and initData fills the views from the arguments. onDismiss runs the dismiss callback and
 * clears the click subscriptions, so every way of closing the dialog ends there.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.widget.R

class MFConfirmDialog : BaseDialogFragment() {
    /**
     * The callbacks default to no-ops, so invoking them is harmless when a caller sets none; they
     * are read only at click or dismiss time.
     */
    private var sureClick: () -> Unit = {}
    private var cancelClick: () -> Unit = {}
    private var dismissClick: () -> Unit = {}
    private lateinit var mMsgView: TextView
    private lateinit var mTitleView: TextView
    private lateinit var mSureView: Button
    private lateinit var mCancelView: Button
    /**
     * This value reaches the dialog only when setWindowAttrs copies it into isCancelable, so
     * cancelable must be called before that runs.
     */
    private var _cancelable = true
    /**
     * Holds both button subscriptions; clear rather than dispose leaves it usable if initWidgets
     * subscribes again.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun getContentLayoutId(): Int = R.layout.mf_confirm_dialog

    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        val params = window.attributes
        params.gravity = Gravity.CENTER
        window.attributes = params
        isCancelable = _cancelable
    }

    override fun initWidgets(root: View) {
        mTitleView = root.findViewById(R.id.tv_mf_confirm_dlg_title)
        mMsgView = root.findViewById(R.id.tv_mf_confirm_dlg_msg)
        mSureView = root.findViewById(R.id.btn_mf_confirm_dlg_sure)
        mCancelView = root.findViewById(R.id.btn_mf_confirm_dlg_cancel)

        // Throttle clicks so a double tap only fires the callback once
        mSureView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The callback runs before dismiss, so tapping Sure runs sureClick and then, through
            // onDismiss, dismissClick.
            sureClick.invoke()
            dismiss()
        }.addTo(mCompositeDisposable)

        mCancelView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            cancelClick.invoke()
            dismiss()
        }.addTo(mCompositeDisposable)
    }

    /**
     * This runs after Sure, Cancel and any other dismissal alike, so dismissClick must not assume
     * which button was pressed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissClick.invoke()
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    override fun initData() {
        super.initData()
        // With no arguments, every view keeps the text and visibility from its layout.
        val arg = arguments
        if (null != arg) {
            val showMsg = arg.getBoolean(KEY_SHOW_MSG)
            val title = arg.getString(KEY_TITLE)
            val msg = arg.getString(KEY_MSG)
            val sureBtnName = arg.getString(KEY_SURE_BUTTON)
            val cancelBtnName = arg.getString(KEY_CANCEL_BUTTON)
            // The message gravity falls back to centered when the key is absent.
            val msgGravity = arg.getInt(KEY_MSG_GRAVITY, Gravity.CENTER)

            // The message shows only if the flag is set and the text is non-empty; ShowMsg true
            // with msg "" still hides it.
            showMsg(showMsg && (msg?.isNotEmpty() == true))
            mTitleView.text = title ?: ""
            mMsgView.text = msg ?: ""
            mSureView.text = sureBtnName ?: ""
            mCancelView.text = cancelBtnName ?: ""
            mMsgView.gravity = msgGravity
        }
    }

    /**
     * The title is kept to one line when the message is shown and may wrap when the title is the
     * only text.
     */
    private fun showMsg(isShow: Boolean) {
        if (isShow) {
            mTitleView.isSingleLine = true
            mMsgView.visibility = View.VISIBLE
        } else {
            mTitleView.isSingleLine = false
            mMsgView.visibility = View.GONE
        }
    }

    fun cancelable(cancelable: Boolean): MFConfirmDialog {
        this._cancelable = cancelable
        return this
    }

    fun sureClick(click: () -> Unit): MFConfirmDialog {
        this.sureClick = click
        return this
    }

    fun cancelClick(click: () -> Unit): MFConfirmDialog {
        this.cancelClick = click
        return this
    }

    fun dismissClick(click: () -> Unit): MFConfirmDialog {
        this.dismissClick = click
        return this
    }

    /**
     * The fragment tag is the class simple name, and the host activity comes from BaseApplication
     * instead of the caller.
     */
    fun show(): MFConfirmDialog {
        super.show(
            BaseApplication.getCurFragmentActivity().supportFragmentManager,
            javaClass.simpleName
        )
        return this
    }

    fun show(ctx: FragmentActivity): MFConfirmDialog {
        super.show(
            ctx.supportFragmentManager,
            javaClass.simpleName
        )
        return this
    }

    /**
     * Argument keys read by initData; they must be put into the arguments before the dialog is
     * shown.
     */
    companion object {
        const val KEY_SHOW_MSG = "ShowMsg"
        const val KEY_TITLE = "Title"
        const val KEY_MSG = "Msg"
        const val KEY_SURE_BUTTON = "SureButton"
        const val KEY_CANCEL_BUTTON = "CancelButton"
        const val KEY_MSG_GRAVITY = "MsgGravity"
    }
}
