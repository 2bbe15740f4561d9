/*
 * Opens outside screens: a browser view of a URL, with a fallback callback when no app can handle
 * it, and the system Wi-Fi settings, whose result comes back to the activity.
 */
package realtek.smart.welmerex.com.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentUtils {

    /**
     * Opens the url in an outside browser; notFound runs when no app can open it.
     */
    fun jumpToWeb(context: Context, url: String, notFound: () -> Unit) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            notFound()
        }
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    fun jumpToWifiSettings(activity: Activity, requestCode: Int) {
        // Unlike jumpToWeb, there is no catch here, so a missing settings activity reaches the
        // caller as ActivityNotFoundException.
        activity.startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), requestCode)
    }
}
