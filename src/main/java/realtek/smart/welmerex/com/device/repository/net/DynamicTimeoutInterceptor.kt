/*
 * Intercepts each OkHttp request, decodes its body as ProductInvokeRequest JSON using the body's
 * declared charset (UTF-8 if none is declared), and proceeds with connect, read and write timeouts
 * all set to that request's localTimeout in milliseconds.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import realtek.smart.welmerex.com.core.util.JsonUtils
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class DynamicTimeoutInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val requestBody = request.body
    // The chain carrying the per-request timeouts; the original one is used if the body can't be parsed
    var proceedChain = chain
    try {
      val buffer = Buffer()
      if (requestBody != null) {
        requestBody.writeTo(buffer)
        val charset = requestBody.contentType()?.charset(StandardCharsets.UTF_8)
          ?: StandardCharsets.UTF_8
        val requestJson = buffer.readString(charset)
        val invokeRequest: ProductInvokeRequest = JsonUtils.fromJson(
          requestJson,
          object : TypeToken<ProductInvokeRequest>() {}.type
        )
        // One value covers all three phases, so a localTimeout of 5000 gives connect, read and
        // write five seconds each.
        proceedChain = chain
          .withConnectTimeout(invokeRequest.localTimeout, TimeUnit.MILLISECONDS)
          .withReadTimeout(invokeRequest.localTimeout, TimeUnit.MILLISECONDS)
          .withWriteTimeout(invokeRequest.localTimeout, TimeUnit.MILLISECONDS)
      }
    } catch (_: Exception) {
    }
    return proceedChain.proceed(request)
  }
}
