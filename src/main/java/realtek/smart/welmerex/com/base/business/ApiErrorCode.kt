/*
 * Maps each app error to a numeric code and a localized message, which ApiException and
 * ApiExceptionBean carry as pairs. Each msg is read through strRes once, when the enum class is
 * initialized.
 */
package realtek.smart.welmerex.com.base.business

import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.base.utils.strRes

enum class ApiErrorCode(val code: Int, val msg: String) {
    UNKNOWN(10000000, strRes(R.string.product_service_error_1000_0000)),

    PARSE_ERROR(10000001, strRes(R.string.product_service_error_1000_0001)),

    NETWORK_ERROR(10000002, strRes(R.string.product_service_error_1000_0002)),

    HTTP_ERROR(10000003, strRes(R.string.product_service_error_1000_0003)),

    HTTP_SERVER_ERROR(10000004, strRes(R.string.product_service_error_1000_0004)),

    /**
     * Codes 10000005 to 10000010 cover device result failures: null result, bad state, rebooting,
     * recovering and mesh errors.
     */
    DEVICE_RESULT_NULL_ERROR(10000005, strRes(R.string.product_service_error_1000_0005)),

    DEVICE_RESULT_STATE_ERROR(10000006, strRes(R.string.product_service_error_1000_0006)),

    DEVICE_RESULT_REBOOTING_STATE_ERROR(10000007, strRes(R.string.product_service_error_1000_0007)),

    DEVICE_RESULT_RECOVERING_STATE_ERROR(10000008, strRes(R.string.product_service_error_1000_0008)),

    DEVICE_RESULT_MESH_STATE_ERROR(10000009, strRes(R.string.product_service_error_1000_0009)),

    DEVICE_RESULT_MESH_PAIR_ERROR(10000010, strRes(R.string.product_service_error_1000_0010)),

    DEVICE_BINDING_TYPE_ERROR(10000100, strRes(R.string.product_service_error_1000_0100)),

    DB_NOT_FOUND_DATA(10001000, strRes(R.string.product_service_error_1000_1000)),

    /**
     * -1000 is the same result code that BaseMifonResponse.isTokenInvalidate checks.
     */
    INVALIDATE_TOKEN(-1000, strRes(R.string.product_service_error_minus_1000))
}
