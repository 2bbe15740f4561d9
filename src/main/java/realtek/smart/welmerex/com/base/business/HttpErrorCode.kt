/*
 * Pairs each named HTTP failure status with its numeric code; finding an entry by number means
 * scanning the values, since no reverse map is kept.
 */
package realtek.smart.welmerex.com.base.business

/**
 * HTTP status codes that ApiException names.
 */
enum class HttpErrorCode(val code: Int) {
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    REQUEST_TIMEOUT(408),
    INTERNAL_SERVER_ERROR(500),
    BAD_GATEWAY(502),
    SERVICE_UNAVAILABLE(503),
    GATEWAY_TIMEOUT(504)
}
