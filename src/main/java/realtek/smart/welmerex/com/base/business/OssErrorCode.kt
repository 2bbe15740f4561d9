/*
 * Maps object-storage failures to numeric codes with localized messages. Each message is read from
 * string resources when the enum is first loaded, and msg stays mutable afterwards.
 */
package realtek.smart.welmerex.com.base.business

import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.base.utils.strRes

enum class OssErrorCode(val code: Int, var msg: String) {
    INVALIDATE_LOCAL_PATH(10000, strRes(R.string.product_oss_service_error_10000)),
    LOCAL_PATH_RESOURCE_NOT_EXIST(10001, strRes(R.string.product_oss_service_error_10001)),
    INVALIDATE_SERVER_PATH(20000, strRes(R.string.product_oss_service_error_20000)),
    UNKNOWN(90000, strRes(R.string.product_oss_service_error_90000)),
}
