/*
 * Builds one shared Retrofit with Gson conversion and RxJava3 call adapters over an OkHttp client.
 * Its interceptors run in the order added: a signing step adds timestamp, uuid and SHA-256
 * signature headers, an auth step adds token, appVersion and appType, and a logging interceptor
 * comes last. The instance is kept in a static field, so the baseUrl passed by the first caller
 * fixes it for all later calls, whatever URL they pass.
 */
package realtek.smart.welmerex.com.base.business

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import realtek.smart.welmerex.com.base.utils.app
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.DigestUtils
import realtek.smart.welmerex.com.core.util.PackageUtils
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitCreator {

    @Volatile
    private var sRetrofit: Retrofit? = null

    fun create(baseUrl: String): Retrofit {
        return sRetrofit ?: synchronized(this) {
            val okHttpClient: OkHttpClient.Builder = OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)

            // A log line that parses as JSON is printed as JSON, anything else as plain debug
            // text; jsonObject serves only as the parse check.
            val loggingInterceptor = HttpLoggingInterceptor {
                try {
                    val jsonObject = JSONObject(it)
                    DLog.json("平台", it)
                } catch (e: Exception) {
                    DLog.d("平台", it)
                }
            }
            // At level NONE the interceptor logs nothing, so the lambda above is idle until the
            // level is raised.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE      //设置打印等级

            okHttpClient.addInterceptor {
                var jsonBody: String? = ""
                val body = it.request().body ?: ""
                // With no request body, jsonBody stays "" and the signature covers only timestamp
                // and uuid.
                if (body != "") {
                    try {
                        val body = it.request().body!!
                        val buffer = okio.Buffer()
                        // The body is copied into a buffer so it can be read as UTF-8; if that
                        // fails, jsonBody stays "".
                        body.writeTo(buffer)
                        jsonBody = buffer.readUtf8()
                    } catch (ignored: Exception) {

                    }
                }

                // 签名 = SHA256(时间戳 + uuid + 请求体)
                val timestamp = DateUtils.getLocalTimeInMillis().toString()
                val uuid = SequenceIdGenerator.getInstance().next()
                // For example, timestamp "1000", uuid "7" and body "{}" give SHA-256 of the string
                // "10007{}".
                val signature: String = DigestUtils.encodeWithSHA256(timestamp + uuid + jsonBody)
                val requestBuilder = it.request().newBuilder().addHeader("timestamp",
                        timestamp).addHeader("uuid", uuid).addHeader("signature", signature)
                it.proceed(requestBuilder.build())
            }.addInterceptor{
                // The token is read on each request, so it follows the current login state.
                val token = ProviderManager.userProvider.token
                val appVersion: String = PackageUtils.getAppVersionName(app())
                val request = it.request()
                // GET 请求放在查询参数中，其他请求放在请求头中
                val requestBuilder: Request = if (request.method == "GET") {
                    val requestUrl = request.url.newBuilder()
                            .addQueryParameter("token", token)
                            .addQueryParameter("appVersion", appVersion)
                            .addQueryParameter("appType", "thunderobot")
                            .build()
                    request.newBuilder().url(requestUrl).build()
                } else {
                    request.newBuilder()
                            .addHeader("token", token)
                            .addHeader("appVersion",
                                    appVersion)
                            .addHeader("appType", "thunderobot")
                            .build()
                }
                it.proceed(requestBuilder)
            }.addInterceptor(loggingInterceptor)
            // The Retrofit is built and stored inside the lock and then returned.
            sRetrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(okHttpClient.build())
                    .build()
            sRetrofit!!
        }
    }
}
