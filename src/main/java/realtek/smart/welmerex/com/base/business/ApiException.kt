/*
 * Converts any thrown error into an ApiExceptionBean of code and message, and keeps the last
 * result on the exception. Parsing errors, I/O errors, HTTP errors and nested ApiExceptions each
 * get their own code, and anything else becomes UNKNOWN. isNetworkException then reads the stored
 * bean, so it reflects only what handleException last set.
 */
package realtek.smart.welmerex.com.base.business

import android.net.ParseException
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

open class ApiException @JvmOverloads constructor(var exceptionBean: ApiExceptionBean? = null, msg: String = "") : Exception(msg) {

    /**
     * Overwrites exceptionBean, so call this before isNetworkException.
     */
    fun handleException(e: Throwable): ApiExceptionBean {
        exceptionBean = when (e) {
            is JsonParseException,
            is JSONException,
            is ParseException -> {
                ApiExceptionBean(ApiErrorCode.PARSE_ERROR.code, ApiErrorCode.PARSE_ERROR.msg)
            }

            is UnknownHostException,
            is SocketException,
            is SocketTimeoutException,
            is IOException -> {
                // UnknownHostException and both socket types are IOException subclasses, so any
                // I/O failure lands here as NETWORK_ERROR.
                ApiExceptionBean(ApiErrorCode.NETWORK_ERROR.code, ApiErrorCode.NETWORK_ERROR.msg)
            }

            is HttpException -> {
                when (e.code()) {
                    HttpErrorCode.UNAUTHORIZED.code,
                    HttpErrorCode.FORBIDDEN.code,
                    HttpErrorCode.NOT_FOUND.code,
                    HttpErrorCode.REQUEST_TIMEOUT.code,
                    HttpErrorCode.INTERNAL_SERVER_ERROR.code,
                    HttpErrorCode.BAD_GATEWAY.code,
                    HttpErrorCode.SERVICE_UNAVAILABLE.code,
                    HttpErrorCode.GATEWAY_TIMEOUT.code -> {
                        // For example, a 503 response gives code 10000003 with msg "HTTP-Code:
                        // 503, " followed by the HTTP_ERROR text.
                        ApiExceptionBean(ApiErrorCode.HTTP_ERROR.code, "HTTP-Code: ${e.code()}, ${ApiErrorCode.HTTP_ERROR.msg}")
                    }

                    else -> {
                        ApiExceptionBean(ApiErrorCode.HTTP_ERROR.code, "HTTP-Code: ${e.code()}, ${ApiErrorCode.HTTP_ERROR.msg}")
                    }
                }
            }

            is ApiException -> {
                // A nested ApiException passes its own bean through unchanged.
                e.exceptionBean ?: ApiExceptionBean(ApiErrorCode.UNKNOWN.code, ApiErrorCode.UNKNOWN.msg)
            }

            else -> {
                ApiExceptionBean(ApiErrorCode.UNKNOWN.code, ApiErrorCode.UNKNOWN.msg)
            }
        }
        return exceptionBean!!
    }

    /**
     * judge error type
     */
    fun isNetworkException(): Boolean {
        return exceptionBean?.code == ApiErrorCode.NETWORK_ERROR.code
    }
}
