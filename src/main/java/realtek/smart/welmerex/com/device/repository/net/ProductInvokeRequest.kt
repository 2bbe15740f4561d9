/*
 * Request body for invoking a product command on a device; Gson sends serverTimeout, request and
 * checkDeviceState under the keys timeout, reqParam and isCheck.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

data class ProductInvokeRequest(
    var mac: String,
    var token: String,
    var localTimeout: Int,
    @SerializedName("timeout")
    var serverTimeout: Int,
    @SerializedName("reqParam")
    var request: String,
    @SerializedName("isCheck")
    var checkDeviceState: Boolean,
)
