/*
 * Shows a dialog fragment with a title, either a plain message or an inflated custom layout, and a
 * confirm button, all set from argument Bundle keys in the companion object. Callers chain
 * msgClick, sureClick and dismissClick to store callbacks, then call show. initWidgets binds the
 * views and puts both click subscriptions into one CompositeDisposable. initData reads the views
 * bound there, so it must run after initWidgets. onDismiss runs the dismiss callback and clears
 * the subscriptions.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.base.BaseDialogFragment
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.widget.R

/**
 * Summary:多功能弹窗
 */
class MFAlertDialog(private var mGravity:Int = Gravity.CENTER): BaseDialogFragment() {

    /**
     * Callbacks default to no-ops, so clicks and dismissal work when none is set.
     */
    private var msgClick:()->Unit = {}
    private var sureClick:()->Unit = {}
    private var dismissClick:()->Unit = {}
    private lateinit var mTitleView: TextView
    private lateinit var mMsgView: TextView
    private lateinit var mCustomMsgView:FrameLayout
    private lateinit var mSureView: Button
    private val mCompositeDisposable = CompositeDisposable()

    override fun getContentLayoutId() = R.layout.mf_alert_dialog

    override fun setWindowAttrs(window: Window) {
        super.setWindowAttrs(window)
        window.attributes = window.attributes.apply {
            // Width takes element 0 of the size reported for the current activity; gravity comes
            // from the constructor and defaults to centre.
            width = WidgetSizeUtils.getScreenSize(BaseApplication.getCurActivity())[0]
            gravity = mGravity
        }
    }

    override fun initWidgets(root: View) {
        mTitleView = root.findViewById(R.id.tv_mf_alert_dlg_title)
        mMsgView = root.findViewById(R.id.tv_mf_alert_dlg_msg)
        mCustomMsgView = root.findViewById(R.id.fl_mf_alert_dlg_msg)
        mSureView = root.findViewById(R.id.btn_mf_alert_dlg_sure)
        // throttleFirst passes only the first tap in each 500 ms window, so a double tap runs
        // sureClick once; the callback runs before dismiss.
        mSureView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                sureClick()
                dismiss()
            }
            .addTo(mCompositeDisposable)
        // Taps on the custom message frame follow the same throttle-then-dismiss path with
        // msgClick.
        mCustomMsgView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe{
                msgClick()
                dismiss()
            }
            .addTo(mCompositeDisposable)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including after sureClick or msgClick have already run.
        dismissClick()
        // clear, unlike dispose, leaves the container usable for later subscriptions.
        mCompositeDisposable.clear()
        super.onDismiss(dialog)
    }

    override fun initData() {
        super.initData()
        arguments?.let { bundle ->
            val showMsg = bundle.getBoolean(KEY_SHOW_MSG, false)
            val tvTitle = bundle.getString(KEY_TITLE)
            val tvMsg: String? = bundle.getString(KEY_MSG, "")
            // -1 means no custom layout was given.
            val showCustomMsgRes = bundle.getInt(KEY_SHOW_CUSTOM_MSG, -1)
            val tvSure:String? = bundle.getString(KEY_SURE_BUTTON)
            val msgGravity: Int = bundle.getInt(KEY_MSG_GRAVITY, Gravity.CENTER)
            // A custom layout takes precedence: the plain message is hidden and showMsg is
            // skipped, so the title's single-line setting is left as it was.
            if(showCustomMsgRes != -1){
                mMsgView.visibility = View.GONE
                mCustomMsgView.visibility = View.VISIBLE
                View.inflate(context,showCustomMsgRes,mCustomMsgView)
            }else{
                // Message shows only if ShowMsg is true and the text is non-empty; ShowMsg true
                // with Msg "" hides it and lets the title wrap.
                showMsg(showMsg && (tvMsg?.length ?:0) > 0)
            }
            // Missing strings become empty text.
            mTitleView.text = tvTitle ?: ""
            mMsgView.text = tvMsg ?: ""
            mSureView.text = tvSure ?: ""
            mMsgView.gravity = msgGravity
        }
    }

    /**
     * 是否显示内容
     * @param show show
     */
    private fun showMsg(show: Boolean){
        // With a message the title is held to one line; without one it may wrap.
        if (show){
            mTitleView.isSingleLine = true
            mMsgView.visibility = View.VISIBLE
        }else{ // 不管是否有msg内容，都优先以非msg(空内容)样式显示
            mTitleView.isSingleLine = false
            mMsgView.visibility = View.GONE
        }
    }

    /**
     * Setters return this for chaining and must be called before the matching event happens.
     */
    fun msgClick(click:() -> Unit):MFAlertDialog{
        this.msgClick = click
        return this
    }

    fun sureClick(click:() -> Unit):MFAlertDialog{
        this.sureClick = click
        return this
    }

    fun dismissClick(click:() -> Unit):MFAlertDialog{
        this.dismissClick = click
        return this
    }

    fun show():MFAlertDialog{
        // If the current activity is not a FragmentActivity nothing is shown, but this is still
        // returned.
        if (BaseApplication.getCurActivity() is FragmentActivity) {
            val fm: FragmentManager = (BaseApplication.getCurActivity() as FragmentActivity).supportFragmentManager
            this.show(fm, javaClass.simpleName)
        }
        return this
    }

    fun show(manager: FragmentManager):MFAlertDialog{
        this.show(manager, javaClass.simpleName)
        return this
    }

    companion object{
        /**
         * Keys read from the arguments Bundle in initData.
         */
        const val KEY_SHOW_MSG = "ShowMsg"
        const val KEY_TITLE = "Title"
        const val KEY_MSG = "Msg"
        const val KEY_SHOW_CUSTOM_MSG = "ShowCustomMsg" // 显示自定义布局msg内容，不优先显示msg
        const val KEY_SURE_BUTTON = "SureButton"
        const val KEY_MSG_GRAVITY = "MsgGravity" // 设置msg内容对齐方式
    }
}
