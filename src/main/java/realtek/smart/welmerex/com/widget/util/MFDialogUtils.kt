/*
 * Builds dialog objects without showing them; the caller shows the returned instance. Each builder
 * creates a dialog, puts its labels and options into a Bundle under fixed string keys such as
 * "Title", "SureButton" and "CancelButton", and sets that Bundle as the dialog's arguments. These
 * keys must match the ones the dialog classes read. The last three builders return dialogs with no
 * arguments at all.
 */
package realtek.smart.welmerex.com.widget.util

import android.os.Bundle
import android.view.Gravity

import realtek.smart.welmerex.com.widget.widget.MFAlertDialog
import realtek.smart.welmerex.com.widget.widget.MFBottomInputDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonAlertDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonCenterDialog2
import realtek.smart.welmerex.com.widget.widget.MFCommonConfirmDialog
import realtek.smart.welmerex.com.widget.widget.MFConfirmDialog

object MFDialogUtils {

    @JvmOverloads
    fun showAlertDialog(
        title: String, sureTxt: String, msg: String = "",
        showMsg: Boolean = true, msgGravity: Int = Gravity.CENTER,
        gravity: Int = Gravity.BOTTOM
    ): MFAlertDialog {

        val dialog = MFAlertDialog(gravity)
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putBoolean("ShowMsg", showMsg)
        bundle.putString("Msg", msg)
        bundle.putString("SureButton", sureTxt)
        bundle.putInt("MsgGravity", msgGravity)
        dialog.arguments = bundle
        return dialog
    }

    /**
     * The custom-layout variant stores the layout id under "ShowCustomMsg" and sets no "Msg",
     * "ShowMsg" or "MsgGravity" key. It uses the no-argument constructor.
     */
    fun showAlertDialog(
        title: String, sureTxt: String, customViewLayoutId: Int
    ): MFAlertDialog {

        val dialog = MFAlertDialog()
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putInt("ShowCustomMsg", customViewLayoutId)
        bundle.putString("SureButton", sureTxt)
        dialog.arguments = bundle
        return dialog
    }

    fun showCommonAlertDialog(sureTxt: String): MFCommonAlertDialog {

        val dialog = MFCommonAlertDialog()
        val bundle = Bundle()
        bundle.putString("SureButton", sureTxt)
        dialog.arguments = bundle
        return dialog
    }

    /**
     * msg is nullable, and a null value is stored in the bundle as is.
     */
    @JvmOverloads
    fun showConfirmDialog(
        title: String, sureTxt: String, cancelTxt: String, msg: String? = "",
        showMsg: Boolean = true, msgGravity: Int = Gravity.CENTER
    ): MFConfirmDialog {
        val dialog = MFConfirmDialog()
        val bundle = Bundle()
        bundle.putBoolean("ShowMsg", showMsg)
        bundle.putString("Title", title)
        bundle.putString("Msg", msg)
        bundle.putString("SureButton", sureTxt)
        bundle.putString("CancelButton", cancelTxt)
        bundle.putInt("MsgGravity", msgGravity)
        dialog.arguments = bundle
        return dialog
    }

    /**
     * This builds the same MFConfirmDialog as showConfirmDialog, but msg is required and no
     * "MsgGravity" key is written.
     */
    @JvmOverloads
    fun showCompleteDialog(
        title: String, sureTxt: String, cancelTxt: String, msg: String,
        showMsg: Boolean = true
    ): MFConfirmDialog {
        val dialog = MFConfirmDialog()
        val bundle = Bundle()
        bundle.putBoolean("ShowMsg", showMsg)
        bundle.putString("Title", title)
        bundle.putString("Msg", msg)
        bundle.putString("SureButton", sureTxt)
        bundle.putString("CancelButton", cancelTxt)
        dialog.arguments = bundle
        return dialog
    }

    fun showCommonConfirmDialog(sureTxt: String, cancelTxt: String): MFCommonConfirmDialog {
        val dialog = MFCommonConfirmDialog()
        val bundle = Bundle()
        bundle.putString("SureButton", sureTxt)
        bundle.putString("CancelButton", cancelTxt)
        dialog.arguments = bundle
        return dialog
    }

    /**
     * The basic input variant writes only the title, the two button labels and the initial input
     * text.
     */
    @JvmOverloads
    fun showBottomInputDialog(
            title: String,
            sureTxt: String,
            cancelTxt: String,
            inputTxt: String = ""
    ): MFBottomInputDialog {
        val dialog = MFBottomInputDialog()
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putString("SureButton", sureTxt)
        bundle.putString("CancelButton", cancelTxt)
        bundle.putString("InputContent", inputTxt)
        dialog.arguments = bundle
        return dialog
    }

    /**
     * This overload also writes "InputHint" and "InputUnit", which are empty strings when not
     * given.
     */
    fun showBottomInputDialog(
            title: String,
            sureTxt: String,
            cancelTxt: String,
            inputTxt: String = "",
            inputHint: String = "",
            inputUnit: String = ""
    ): MFBottomInputDialog {
        val dialog = MFBottomInputDialog()
        val bundle = Bundle()
        bundle.putString("Title", title)
        bundle.putString("SureButton", sureTxt)
        bundle.putString("CancelButton", cancelTxt)
        bundle.putString("InputContent", inputTxt)
        bundle.putString("InputHint", inputHint)
        bundle.putString("InputUnit", inputUnit)
        dialog.arguments = bundle
        return dialog;
    }

    /**
     * Like the two builders below, this returns a bare dialog with no arguments, so any
     * configuration is left to the caller.
     */
    fun showCommonCenterDialog(): MFCommonCenterDialog {
        return MFCommonCenterDialog()
    }

    fun showCommonCenterDialog2(): MFCommonCenterDialog2 {
        return MFCommonCenterDialog2()
    }

    fun showCommonBottomDialog(): MFCommonBottomDialog {
        return MFCommonBottomDialog()
    }
}
