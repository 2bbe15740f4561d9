/*
 * Sends a device command through a remote service and returns the reply as one JSON string. A
 * caller sets up the shared instance with the chained setters and then calls send. send serializes
 * the request map, wraps it with the stored mac, token, timeout and state flag, and runs the call
 * synchronously. A successful body is cleaned, checked for a wait/timeout reply, and has its
 * Base64 return_Parameter unpacked into a nested object. Every failure becomes an ApiException
 * that carries a code and a message.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.util.Base64

import java.nio.charset.Charset

import org.json.JSONObject

import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ApiExceptionBean
import realtek.smart.welmerex.com.base.business.JumpToLoginHelper
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.JsonUtils
import realtek.smart.welmerex.com.device.repository.net.ProductInvokeRequest
import realtek.smart.welmerex.com.device.repository.net.ProductInvokeResponse
import realtek.smart.welmerex.com.device.repository.net.ProductRemoteApi
import realtek.smart.welmerex.com.device.util.LogInjectUtils

class ProductRemoteSender : IProductSender {

    /**
     * These settings are kept between calls. Because instance hands out one shared sender, a value
     * set by one caller stays in effect for later sends by any caller until it is set again.
     */
    private var mac: String? = null
    private var token: String? = null
    private var checkDeviceState: Boolean = true
    private var soTimeout: Int = DEFAULT_SO_TIMEOUT

    /**
     * Each setter returns this so calls can chain, e.g. instance.setMac(m).setToken(t).send(map).
     */
    fun setMac(mac: String): ProductRemoteSender {
        this.mac = mac
        return this
    }

    fun setToken(token: String): ProductRemoteSender {
        this.token = token
        return this
    }

    fun setCheckDeviceState(checkDeviceState: Boolean): ProductRemoteSender {
        this.checkDeviceState = checkDeviceState
        return this
    }

    fun setSoTimeout(soTimeout: Int): ProductRemoteSender {
        this.soTimeout = soTimeout
        return this
    }

    @Throws(Exception::class)
    override fun send(request: Map<String, Any?>): String {
        val json = JsonUtils.toJson(request)
        // mac and token must be set before the first send; a missing one makes the !! throw a
        // NullPointerException. serverTimeout is soTimeout in whole seconds, so 20000 gives 20 and 1500
        // gives 1.
        val request = ProductInvokeRequest(
            mac = mac!!,
            token = token!!,
            localTimeout = soTimeout,
            serverTimeout = soTimeout / 1000,
            request = json,
            checkDeviceState = checkDeviceState
        )
        // execute() blocks the calling thread until the reply arrives. A null body becomes the
        // generic server error.
        val response: ProductInvokeResponse = ProductRemoteApi.routerRemoteService().invokeHgService(request).execute().body()
            ?: throw throwServerException()
        if (response.isSuccess()) {
            var content = response.response

            //去除 BOM 头
            if (content.startsWith("\uFEFF")) {
                content = content.substring(1)
            }

            val json = content.trim()
            // The check ignores case and runs before parsing, so a body such as "Wait ... TIMEOUT"
            // yields code 20011 instead of a JSON parse error.
            if (json.contains("wait", true) == true && json.contains("timeout", true) == true) {
                DLog.d("FiLink远程-timeout", json)
                throw throwOtherServerException(20011, "设备不在线")
            }

            // return_Parameter holds Base64 text of a JSON object. It is decoded as UTF-8, parsed,
            // and put back under the same key, so callers get a single nested JSON string. A
            // missing key, or decoded text that is not a JSON object, throws JSONException.
            val jsonObject = JSONObject(json)
            val returnParameter = jsonObject.getString("return_Parameter")
            val decodeReturnParameter =
                String(Base64.decode(returnParameter, Base64.DEFAULT), Charset.forName("utf-8"))
            val result = jsonObject.put("return_Parameter", JSONObject(decodeReturnParameter))
                .toString()
            DLog.json("FiLink远程${LogInjectUtils.getTag(result)}", result)
            return result
        } else if (response.isTokenInvalidate()) {
            // Building this exception also passes the token-invalid message to JumpToLoginHelper
            // before send throws it.
            throw throwTokenInvalidateException()
        } else {
            // Other failures keep the server's resultCode. A null resultDesc falls back to the
            // generic server error message.
            throw throwOtherServerException(
                response.resultCode,
                response.resultDesc ?: ApiErrorCode.HTTP_SERVER_ERROR.msg
            )
        }
    }

    /**
     * These helpers only build the exception; each call site in send does the throw.
     */
    private fun throwServerException(): ApiException {
        val apiException = ApiException()
        apiException.exceptionBean =
            ApiExceptionBean(ApiErrorCode.HTTP_SERVER_ERROR.code, ApiErrorCode.HTTP_SERVER_ERROR.msg)
        return apiException
    }

    private fun throwTokenInvalidateException(): ApiException {
        val apiException = ApiException()
        apiException.exceptionBean =
            ApiExceptionBean(ApiErrorCode.INVALIDATE_TOKEN.code, ApiErrorCode.INVALIDATE_TOKEN.msg)
        JumpToLoginHelper.tokenInvalidate(apiException.exceptionBean?.message)
        return apiException
    }

    private fun throwOtherServerException(code: Int, msg: String): ApiException {
        val apiException = ApiException()
        apiException.exceptionBean =
            ApiExceptionBean(code, msg)
        return apiException
    }

    companion object {
        const val DEFAULT_SO_TIMEOUT = 20000

        @Volatile
        private var sender: ProductRemoteSender? = null

        /**
         * This is a double-checked lazy singleton. The volatile field makes a published sender
         * visible to all threads, and the second null check inside the lock stops two threads from
         * each creating one.
         */
        val instance: ProductRemoteSender
            get() = sender ?: synchronized(this) {
                sender ?: ProductRemoteSender().also { sender = it }
            }
    }
}
