package realtek.smart.welmerex.com.base.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.TaskExecutor

fun app(): Application{
    return BaseApplication.getApp()
}

/**
 * Returns whatever activity BaseApplication reports as current, so the result follows the
 * foreground screen rather than the caller.
 */
fun ctx(): Activity {
    return BaseApplication.getCurActivity()
}

/**
 * Runs action once on the main thread after delayMillis; the timer is not tied to any lifecycle,
 * so it fires even if the caller is gone.
 */
fun delay(delayMillis: Long, action: () -> Unit) {
    var d: Disposable? = null
    d = Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                action()
                // d is assigned only after subscribe returns, so it stays null if the timer fires
                // synchronously, which a zero delay on another scheduler could do.
                d?.dispose()
            }, {
                d?.dispose()
            })
}

fun runOnMain(action: () -> Unit) {
    TaskExecutor.getInstance().main {
        action()
    }
}

fun runOnBackground(action: () -> Unit) {
    TaskExecutor.getInstance().executeOnBackgroundThread {
        action()
    }
}

/**
 * Uses application resources, so activity-level configuration overrides such as a per-screen
 * locale are not applied.
 */
fun strRes(id: Int): String {
    return BaseApplication.getApp().resources.getString(id)
}

fun strRes(id: Int, vararg args: Any): String {
    return BaseApplication.getApp().resources.getString(id, *args)
}

@JvmName("intStrRes")
fun Int.strRes(vararg args: Any): String = BaseApplication.getApp().resources.getString(this, *args)
fun Context.strRes(id: Int) = resources.getString(id)
fun Context.strRes(id: Int, vararg args: Any) = resources.getString(id, *args)
fun Fragment.strRes(id: Int) = resources.getString(id)
fun Fragment.strRes(id: Int, vararg args: Any) = resources.getString(id, *args)
/**
 * The same lookups with the context or fragment as first argument, the form many callers use; the
 * JVM names differ from the extensions above, which compile to the same signatures.
 */
@JvmName("strResWith")
fun strRes(activity: Context, strId: Int, vararg args: Any): String = activity.strRes(strId, *args)
@JvmName("strResWith")
fun strRes(activity: Fragment, strId: Int, vararg args: Any): String = activity.strRes(strId, *args)

/**
 * Function forms of the connector and wifi properties; beside them in ContextExtensionKt.kt they
 * would compile to the same JVM methods as the property getters.
 */
fun Context.getConnector(): ConnectivityManager = connector
fun Context.getWifi(): WifiManager = wifi

/**
 * Writes the size into the view's layout params and sets them back, so the view is laid out again.
 */
fun View.setWidth(width: Int) {
    val lp = layoutParams
    lp.width = width
    layoutParams = lp
}

fun View.setHeight(height: Int) {
    val lp = layoutParams
    lp.height = height
    layoutParams = lp
}
