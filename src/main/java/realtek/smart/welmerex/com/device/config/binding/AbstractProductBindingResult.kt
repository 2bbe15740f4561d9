/*
 * Base for showing the outcome of a product binding as a dialog. Subclasses implement
 * bindingResultProcess, read the device's code, pick texts and call showConfirmDlg or
 * showAlertDlg. Both helpers build the same title and center styling. They add an optional third
 * line only when both its text and its attributes are given. They forward the sure button to the
 * caller's lambda and show the dialog under the tag passed to the constructor.
 */
package realtek.smart.welmerex.com.device.config.binding

import androidx.fragment.app.FragmentManager
import realtek.smart.welmerex.com.device.MifonHomeBindingDeviceBean
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonAlertAction
import realtek.smart.welmerex.com.widget.widget.MFCommonAlertAttributeSet
import realtek.smart.welmerex.com.widget.widget.MFCommonAlertSpanAttributeSet
import realtek.smart.welmerex.com.widget.widget.MFCommonConfirmAction
import realtek.smart.welmerex.com.widget.widget.MFCommonConfirmAttributeSet
import realtek.smart.welmerex.com.widget.widget.MFCommonConfirmSpanAttributeSet

/**
 * fragmentTag is reused as the tag for every dialog this instance shows through the given
 * FragmentManager.
 */
abstract class AbstractProductBindingResult(private val fragmentTag: String) {

    companion object {
        /**
         * Zero is the success value. The other constants hold the result codes that subclasses
         * compare against the code in MifonHomeBindingDeviceBean.
         */
        const val BINDING_RESULT_CODE_OK = 0
        const val BINDING_RESULT_CODE_0001 = 20011
        const val BINDING_RESULT_CODE_0002 = 20023
        const val BINDING_RESULT_CODE_0003 = 20025
        const val BINDING_RESULT_CODE_0004 = 20004
    }

    /**
     * Receives the binding outcome. Implementations decide from the device fields which dialog, if
     * any, to show.
     */
    abstract fun bindingResultProcess(mgr: FragmentManager, device: MifonHomeBindingDeviceBean)

    /**
     * Two-button variant. Only sureClick is forwarded, and the cancel button gets no callback from
     * this method.
     */
    protected fun showConfirmDlg(
        mgr: FragmentManager,
        title: String,
        center: String,
        bottom: String? = null,
        bottomAttrs: MFCommonConfirmSpanAttributeSet? = null,
        sureTxt: String,
        cancelTxt: String,
        sureClick: () -> Unit,
    ) {
        // Title and center styles differ in the second dimension, font size, text color and the
        // final boolean. Here the zero arguments are plain 0, while showAlertDlg passes
        // R.dimen.len_0.
        val titleAttrs = MFCommonConfirmAttributeSet(
            0, R.dimen.len_24, 0, R.dimen.len_0, R.dimen.font_16, R.color.app_txt_color_FF_FFFFFF, 0, true
        )
        val centerAttrs = MFCommonConfirmAttributeSet(
            0, R.dimen.len_8, 0, R.dimen.len_0, R.dimen.font_13, R.color.app_txt_color_FF_888888, 0, false
        )
        MFDialogUtils.showCommonConfirmDialog(
            sureTxt, cancelTxt
        ).apply {
            addAction(MFCommonConfirmAction(titleAttrs, title))
            addAction(MFCommonConfirmAction(centerAttrs, center))
            // The bottom line is added only when both bottom and bottomAttrs are non-null. Either
            // one alone is ignored.
            bottom?.let { bottomTxt ->
                bottomAttrs?.let {
                    addAction(MFCommonConfirmAction(it, bottomTxt))
                }
            }
            sureClick {
                sureClick.invoke()
            }
        }.show(mgr, fragmentTag)
    }

    /**
     * Single-button variant. sureClick defaults to a no-op, so callers that only need the dialog
     * dismissed can omit it.
     */
    protected fun showAlertDlg(
        mgr: FragmentManager,
        title: String,
        center: String,
        bottom: String? = null,
        bottomAttrs: MFCommonAlertSpanAttributeSet? = null,
        sureTxt: String,
        sureClick: () -> Unit = {},
    ) {
        val titleAttrs = MFCommonAlertAttributeSet(
            R.dimen.len_0, R.dimen.len_24, R.dimen.len_0, R.dimen.len_0, R.dimen.font_16, R.color.app_txt_color_FF_FFFFFF, R.dimen.len_0, true
        )
        val centerAttrs = MFCommonAlertAttributeSet(
            R.dimen.len_0, R.dimen.len_8, R.dimen.len_0, R.dimen.len_0, R.dimen.font_13, R.color.app_txt_color_FF_888888, R.dimen.len_0, false
        )
        MFDialogUtils.showCommonAlertDialog(
            sureTxt
        ).apply {
            addAction(MFCommonAlertAction(titleAttrs, title))
            addAction(MFCommonAlertAction(centerAttrs, center))
            // Same rule as the confirm dialog: both bottom text and bottomAttrs must be present
            // for the third line to appear.
            bottom?.let { bottomTxt ->
                bottomAttrs?.let {
                    addAction(MFCommonAlertAction(it, bottomTxt))
                }
            }
            // The dialog builder's sureClick takes a block, which here just forwards to the
            // caller's lambda.
            sureClick {
                sureClick.invoke()
            }
        }.show(mgr, fragmentTag)
    }
}
