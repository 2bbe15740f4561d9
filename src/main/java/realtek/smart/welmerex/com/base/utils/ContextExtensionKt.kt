/*
 * Adds Context shortcuts that cast system services to their manager types, and reified helpers
 * that build an explicit Intent for the given Activity type. Each helper copies every key and
 * Serializable pair into the Intent as an extra, then starts it, returns it or starts it for a
 * result. Because the pairs are applied in order, a later pair with a repeated key overwrites the
 * earlier extra.
 */
package realtek.smart.welmerex.com.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

import androidx.fragment.app.Fragment

import java.io.Serializable

import kotlin.Pair

/**
 * Each getter looks the service up again on every access, and the non-null cast throws if the
 * lookup returns null.
 */
val Context.downloader: DownloadManager
    get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
val Context.locator: LocationManager
    get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager
val Context.connector: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
val Context.telephone: TelephonyManager
    get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
/**
 * The Wi-Fi and clipboard getters query applicationContext rather than the receiver context.
 */
@get:SuppressLint("MissingPermission")
val Context.wifi: WifiManager
    get() = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
val Context.alarm: AlarmManager
    get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager
val Context.audio: AudioManager
    get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager
val Context.clipboard: ClipboardManager
    get() = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

inline fun <reified T : Activity> Context.start(vararg params: Pair<String, Serializable>) {
    val intent = Intent(this, T::class.java)
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    startActivity(intent)
}

/**
 * Uses the fragment's context, which is null while the fragment is not attached.
 */
inline fun <reified T : Activity> Fragment.start(vararg params: Pair<String, Serializable>) {
    val intent = Intent(context, T::class.java)
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    startActivity(intent)
}

/**
 * Builds the same Intent without launching it, leaving that to the caller.
 */
inline fun <reified T : Activity> Context.getIntentWithParams(vararg params: Pair<String, Serializable>): Intent {
    val intent = Intent(this, T::class.java)
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    return intent
}

/**
 * requestCode comes after the vararg, so Kotlin callers must pass it by name.
 */
inline fun <reified T : Activity> Activity.startForResult(vararg params: Pair<String, Serializable>, requestCode: Int) {
    val intent = Intent(this, T::class.java)
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    startActivityForResult(intent, requestCode)
}

inline fun <reified T : Activity> Fragment.startForResult(vararg params: Pair<String, Serializable>, requestCode: Int) {
    val intent = Intent(context, T::class.java)
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    startActivityForResult(intent, requestCode)
}
