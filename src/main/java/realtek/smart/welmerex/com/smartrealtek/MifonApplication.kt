/*
 * Application start-up installs a crash handler and a global RxJava error handler, then loads the
 * telephone area code list in the background. The list is read from the TelAreaCode.json asset,
 * parsed on an IO thread and stored on the shared AppViewModel for screens that need area codes.
 */
package realtek.smart.welmerex.com.smartrealtek

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import realtek.smart.welmerex.com.base.base.BaseMifonApplication
import realtek.smart.welmerex.com.base.utils.CrashHandler
import realtek.smart.welmerex.com.base.utils.RxJavaErrorHandler
import realtek.smart.welmerex.com.core.util.AssetsUtils
import realtek.smart.welmerex.com.core.util.JsonUtils
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel
import realtek.smart.welmerex.com.widget.bean.TelAreaCodeBean

class MifonApplication : BaseMifonApplication() {

    private val mAppViewModel by lazy { AppViewModel.get() }

    override fun onCreate() {
        super.onCreate()
        CrashHandler.initHandler()
        RxJavaErrorHandler.setErrorHandler()
        loadTelAreaCode()
    }

    private fun loadTelAreaCode() {
        var disposable:Disposable? = null
        val task = Observable.just(Any())
            .map {
                val unescapeUnicodeStr = AssetsUtils.getContentWithFileFullName("TelAreaCode.json")
                // When the asset read returns null, an empty list is stored instead of parsing, so
                // the view model still receives a value.
                val list = if (unescapeUnicodeStr == null) mutableListOf<TelAreaCodeBean>() else
                    JsonUtils.listFromJson(unescapeUnicodeStr, Array<TelAreaCodeBean>::class.java)
                mAppViewModel.telAreaEntities = list
            }
            .subscribeOn(Schedulers.io())
        // Both callbacks dispose the subscription, and the error callback consumes failures, so an
        // asset or parse error leaves the list unset without reaching the app.
        disposable = task.subscribe({
            disposable?.dispose()
        }, {
            disposable?.dispose()
        })
    }
}
