/*
 * Wraps runtime permission requests for location, camera and storage in a three-way flow. Each
 * public function skips the prompt before Android M and otherwise passes its permission set to
 * requestAction, which asks for them together through RxPermissions and routes the single combined
 * result to a granted, rationale or denied callback. On rationale a confirm dialog lets the user
 * ask once more; on permanent denial deniedAction offers a way to the app's system settings page.
 * The caller's granted callback is the only outcome reported back to the caller.
 */
package realtek.smart.welmerex.com.base.utils

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

/**
 * Callbacks default to no-ops, so a caller can leave out any branch; permissions comes last and is
 * passed by name or spread.
 */
private fun requestAction(
    ctx: FragmentActivity,
    granted: () -> Unit = {},
    rationale: () -> Unit = {},
    denied: () -> Unit = {},
    vararg permissions: String
) {
    // Holds the subscription so the result handlers can dispose it once a result or error has
    // arrived.
    var d: Disposable? = null
    d = RxPermissions(ctx)
        .requestEachCombined(*permissions)
        .subscribe({ permission ->
            d?.dispose()
            // requestEachCombined emits one Permission for the whole set: granted only when every
            // permission is granted, and rationale when any denied one may still be asked for
            // again.
            if (permission.granted) {
                granted()
            } else if (permission.shouldShowRequestPermissionRationale) {
                rationale()
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                denied()
            }
        }, {
            // An error is swallowed after disposing, so none of the three callbacks runs.
            d?.dispose()
        })
}

/**
 * Shows the settings dialog with the given message; its confirm button opens this app's details
 * page in system settings, where the user can switch the permission back on.
 */
private fun deniedAction(ctx: FragmentActivity, msg: String) {
    val dlg = MFDialogUtils.showConfirmDialog(
        R.string.permission_settings_dlg_title.strRes(),
        R.string.permission_settings_dlg_set_button.strRes(),
        R.string.permission_settings_dlg_cancel_button.strRes(),
        msg)
    dlg.sureClick {
        // 開啟系統設定
        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        i.data = Uri.fromParts("package", ctx().packageName, null)
        ctx().startActivity(i)
    }.show(ctx)
}

fun requestLocationPermission(ctx: FragmentActivity, granted: () -> Unit) {
    // Before API 23 permissions are granted at install time, so there is nothing to request.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        granted()
        return
    }

    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    val msg = R.string.permission_location_denied_dlg_msg.strRes()

    requestAction(ctx, {
        granted()
    }, {
        // Show the dialog with grant button
        val dlg = MFDialogUtils.showConfirmDialog(
            R.string.permission_location_denied_dlg_title.strRes(),
            R.string.permission_settings_denied_dlg_granted_button.strRes(),
            R.string.permission_settings_dlg_cancel_button.strRes())
        // The repeat request passes no rationale handler, so a second "ask again" result falls
        // through to the empty default and the user gets no further dialog.
        dlg.sureClick {
            // Request again
            requestAction(ctx, {
                granted()
            }, denied = {
                deniedAction(ctx, msg)
            }, permissions = *permissions)
        }
        .cancelClick {
            // Cancelling only warns with a toast, and granted is not called.
            ToastUtils.toastWarning(R.string.permission_location_check_tips_denied.strRes())
        }
        .show(ctx)
    }, {
        deniedAction(ctx, msg)
    }, *permissions)
}

fun requestCameraPermission(ctx: FragmentActivity, granted: () -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        granted()
        return
    }

    // The flow matches the location request, using camera strings and a single permission.
    val permissions = arrayOf(Manifest.permission.CAMERA)
    val msg = R.string.permission_camera_denied_dlg_msg.strRes()

    requestAction(ctx, {
        granted()
    }, {
        // Show the dialog with grant button
        val dlg = MFDialogUtils.showConfirmDialog(
            R.string.permission_camera_denied_dlg_title.strRes(),
            R.string.permission_settings_denied_dlg_granted_button.strRes(),
            R.string.permission_settings_dlg_cancel_button.strRes())
        dlg.sureClick {
            // Request again
            requestAction(ctx, {
                granted()
            }, denied = {
                deniedAction(ctx, msg)
            }, permissions = *permissions)
        }
        .cancelClick {
            ToastUtils.toastWarning(R.string.permission_camera_check_tips_denied.strRes())
        }
        .show(ctx)
    }, {
        deniedAction(ctx, msg)
    }, *permissions)
}

fun requestReadWritePermission(ctx: FragmentActivity, granted: () -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        granted()
        return
    }

    // API 32 and lower ask for the two external storage permissions; from API 33, for example on
    // Android 13, only READ_MEDIA_IMAGES is requested.
    val permissions = if (Build.VERSION.SDK_INT <= 32) {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    } else
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES
        )

    val msg = R.string.permission_storage_denied_dlg_msg.strRes()

    requestAction(ctx, {
        granted()
    }, {
        // Show the dialog with grant button
        val dlg = MFDialogUtils.showConfirmDialog(
            R.string.permission_storage_denied_dlg_title.strRes(),
            R.string.permission_settings_denied_dlg_granted_button.strRes(),
            R.string.permission_settings_dlg_cancel_button.strRes())
        dlg.sureClick {
            // Request again
            requestAction(ctx, {
                granted()
            }, denied = {
                deniedAction(ctx, msg)
            }, permissions = *permissions)
        }
        .cancelClick {
            // Cancelling only shows the storage warning toast, and the caller is not notified.
            ToastUtils.toastWarning(R.string.permission_storage_check_tips_denied.strRes())
        }
        .show(ctx)
    }, {
        deniedAction(ctx, msg)
    }, *permissions)
}
