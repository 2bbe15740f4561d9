/*
 * Sets up the XUpdate update library to run its version checks and APK downloads through
 * OkHttpUtils, and asks the backend for newer app versions. init must run before XUpdate is used:
 * it installs a shared OkHttp client with 20-second timeouts, then registers an IUpdateHttpService
 * that turns XUpdate's GET, POST, download and cancel requests into OkHttpUtils calls and passes
 * the results back to XUpdate's callbacks. The two queryAppVersion overloads fetch the server's
 * version list and keep only entries newer than the installed version name, using checkAppVersion.
 * findSuitableVersion then reduces those entries to at most one, the highest, using the same
 * comparison.
 */
package realtek.smart.welmerex.com.user.util

import android.app.Application
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import com.xuexiang.xupdate.utils.UpdateUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.JsonUtils
import realtek.smart.welmerex.com.core.util.PackageUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.repository.net.AppVersionInfoRequest
import realtek.smart.welmerex.com.user.repository.net.AppVersionInfoResponse.AppVersion
import realtek.smart.welmerex.com.user.repository.net.UserApi
import realtek.smart.welmerex.com.widget.util.ToastUtils

object AppUpdateToolUtils {

    fun init(app: Application) {
        DLog.d("City_Debug", "ChineseAppAboutService initAppUpdate")

        // Copies every param into a TreeMap with its value turned into a String, so GET query
        // params go out sorted by key; for example {versionCode=12} becomes {"versionCode"="12"}.
        fun transform(map: Map<String, Any>): Map<String, String> {
            val resultMap = TreeMap<String,String>()
            map.forEach { mutableEntry ->
                resultMap[mutableEntry.key] = mutableEntry.value.toString()
            }
            return resultMap
        }

        // initClient replaces the process-wide OkHttpUtils client, so every later OkHttpUtils
        // request, including the adapter calls below, gets 20-second connect and read timeouts.
        OkHttpUtils.initClient(
                OkHttpClient.Builder()
                        .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                        .readTimeout(20000L, TimeUnit.MILLISECONDS)
                        .build()
        )

        // With isGet(false), XUpdate sends its checks through asyncPost below, carrying
        // versionCode and appKey as common params; every failure except code 2004 is shown as a
        // toast.
        XUpdate.get()
                .debug(false)
                .isWifiOnly(false)                                               //不限于wifi下检查版本更新
                .isGet(false)                                               //使用post请求检查版本
                .isAutoMode(false)                                           //默认设置非自动模式，可根据具体使用配置
                .param("versionCode", UpdateUtils.getVersionCode(app))  //设置默认公共请求参数
                .param("appKey", app.packageName)
                .setOnUpdateFailureListener { error ->                      //设置版本更新出错的监听
                    if (error.code != 2004) {
                        ToastUtils.toast(error.toString())
                    }
                }
                .supportSilentInstall(false)                                 //设置是否支持静默安装
                .setIUpdateHttpService(object : IUpdateHttpService {
                    // Sends the params as query parameters and hands the raw response string to
                    // XUpdate unparsed.
                    override fun asyncGet(url: String, params: MutableMap<String, Any>, callBack: IUpdateHttpService.Callback) {

                        OkHttpUtils.get()
                                .url(url)
                                .params(transform(params))
                                .build()
                                .execute(object : StringCallback() {

                                    override fun onError(call: Call?, e: Exception?, id: Int) {
                                        callBack.onError(e)
                                    }

                                    override fun onResponse(response: String?, id: Int) {
                                        callBack.onSuccess(response)
                                    }
                                })

                    }

                    // Serializes the whole param map into a JSON request body instead of form
                    // fields.
                    override fun asyncPost(url: String, params: MutableMap<String, Any>, callBack: IUpdateHttpService.Callback) {
                        OkHttpUtils
                                .postString()
                                .url(url)
                                .content(JsonUtils.toJson(params))
                                .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
                                .build()
                                .execute(object : StringCallback() {
                                    override fun onError(call: Call?, e: Exception?, id: Int) {
                                        callBack.onError(e)
                                    }

                                    override fun onResponse(response: String, id: Int) {
                                        callBack.onSuccess(response)
                                    }
                                })
                    }

                    // The request is tagged with its own URL so that cancelDownload can find it
                    // later; FileCallBack writes the body to fileName inside path.
                    override fun download(url: String, path: String, fileName: String, callback: IUpdateHttpService.DownloadCallback) {
                        OkHttpUtils
                                .get()
                                .url(url)
                                .tag(url)
                                .build()
                                .execute(object : FileCallBack(path, fileName) {

                                    override fun inProgress(progress: Float, total: Long, id: Int) {
                                        callback.onProgress(progress, total)
                                    }

                                    override fun onError(call: Call?, e: Exception?, id: Int) {
                                        callback.onError(e)
                                    }

                                    override fun onResponse(response: File, id: Int) {
                                        callback.onSuccess(response)
                                    }

                                    // onBefore runs before the request is sent, so XUpdate gets
                                    // onStart before any progress callback.
                                    override fun onBefore(request: Request?, id: Int) {
                                        super.onBefore(request, id)
                                        callback.onStart()
                                    }

                                })

                    }

                    // Cancels every OkHttpUtils request tagged with this URL, which is the
                    // download that download() started for it.
                    override fun cancelDownload(url: String) {
                        OkHttpUtils.getInstance().cancelTag(url)
                    }

                })
                .init(app)
    }

    fun queryAppVersion(block: (AppVersion) -> Unit) {
        val appVersionInfoRequest =
                AppVersionInfoRequest()

        val localAppVersion = PackageUtils.getAppVersionName(ctx())

        // d is captured by both subscribe lambdas, so the subscription disposes of itself after it
        // emits or fails; no caller keeps a handle to it.
        var d: Disposable? = null
        // The response list is flattened into single versions. A null version becomes "", which
        // checkAppVersion reads as 0, so it never counts as newer than a local version whose
        // segments are not negative.
        d = UserApi.userService().queryAppVersionInfo(appVersionInfoRequest)
                .compose(ResponseTransformer.processException())
                .compose(SchedulersTransformer.observableToMain())
                .concatMapIterable { it.appVersions }
                .filter { checkAppVersion(localAppVersion, it.version ?: "") }
                .toList()
                .map { findSuitableVersion(it) }
                .subscribe({
                    d?.dispose()
                    // block runs only when a newer version exists; errors are dropped without any
                    // callback.
                    if (it.isNotEmpty()) {
                        block.invoke(it[0])
                    }
                }, {
                    d?.dispose()
                })
    }


    /**
     * start runs synchronously before the request. success gets null when nothing is newer, and
     * failure runs on any error. Adding the subscription to c lets the caller cancel it by
     * disposing c.
     */
    fun queryAppVersion(
            start: () -> Unit,
            success: (AppVersion?) -> Unit,
            failure: () -> Unit,
            c: CompositeDisposable
    ) {

        start()
        val appVersionInfoRequest =
                AppVersionInfoRequest()

        val localAppVersion = PackageUtils.getAppVersionName(ctx())

        UserApi.userService().queryAppVersionInfo(appVersionInfoRequest)
                .compose(ResponseTransformer.processException())
                .compose(SchedulersTransformer.observableToMain())
                .concatMapIterable { it.appVersions }
                .filter { checkAppVersion(localAppVersion, it.version ?: "") }
                .toList()
                .map { findSuitableVersion(it) }
                .subscribe({
                    // findSuitableVersion returns at most one element, so index 0 is the only
                    // possible result.
                    if (it.isNotEmpty()) {
                        success.invoke(it[0])
                    } else {
                        success.invoke(null)
                    }
                }, {
                    failure.invoke()
                }).addTo(c)
    }

    /**
     * 检查app版本，local < server return true : return false
     */
    fun checkAppVersion(localAppVersion: String, serverAppVersion: String): Boolean {
        try {
            // When the last segment is a single character it gets a leading "0", so "1.2.3"
            // becomes ["1","2","03"]. toInt below ignores the padding, so it only affects the
            // logged strings.
            val localVersionArray: ArrayList<String> = ArrayList()
            localAppVersion.split(".").forEachIndexed { index, s ->
                if (index == localAppVersion.split(".").size - 1 && s.length < 2) {
                    localVersionArray.add("0$s")
                } else {
                    localVersionArray.add(s)
                }
            }

            val serverVersionArray: ArrayList<String> = ArrayList()
            serverAppVersion.split(".").forEachIndexed { index, s ->
                if (index == serverAppVersion.split(".").size - 1 && s.length < 2) {
                    serverVersionArray.add("0$s")
                } else {
                    serverVersionArray.add(s)
                }
            }

            // The segments are joined for the log only; "1.2.3" gives "1203". The comparison below
            // does not use these strings.
            var localAppVersionInt = ""
            localVersionArray.forEach { version ->
                localAppVersionInt += version
            }

            var serverAppVersionInt = ""
            serverVersionArray.forEach { version ->
                serverAppVersionInt += version
            }

            DLog.d(
                "App_Update",
                "local int is $localAppVersionInt, server int is $serverAppVersionInt"
            )

            // Compares segment by segment as integers; a missing segment counts as 0.
            for (i in 0 until maxOf(localVersionArray.size, serverVersionArray.size)) {
                val l = localVersionArray.getOrNull(i)?.toInt() ?: 0
                val s = serverVersionArray.getOrNull(i)?.toInt() ?: 0
                // For local "1.2.3" and server "1.10", 1 equals 1 and then 2 is less than 10, so
                // the result is true. For "1.2" and "1.2.0" the missing segment reads as 0, every
                // segment matches, and the result is false.
                if (l != s) return l < s
            }
            return false
        } catch (e: Exception) {
            // A non-numeric segment, an empty string or a segment beyond Int range throws
            // here, and any such case counts as "not newer" rather than failing the caller.
            return false
        }
    }

    /**
     * Keeps the first item, then swaps in any later item whose version is strictly newer than the
     * current pick. The result is the highest version, and on equal versions the earlier one
     * stays; for "1.3", "1.10", "1.4" it returns [1.10]. An empty input returns an empty list.
     */
    fun findSuitableVersion(
            list: List<AppVersion>
    ): List<AppVersion> {
        var suitableVersion: AppVersion? = null
        list.forEachIndexed { index, item ->
            if (index != 0) {
                val current = suitableVersion?.version ?: ""
                val newValue = item.version ?: ""
                if (checkAppVersion(current, newValue)) {
                    suitableVersion = item
                }
            } else {
                suitableVersion = item
            }
        }
        // Wrapping the result in a list lets the RxJava map step emit an empty value instead of
        // null, which RxJava does not allow.
        return if (suitableVersion != null) {
            mutableListOf(suitableVersion!!)
        } else {
            mutableListOf()
        }
    }

}
