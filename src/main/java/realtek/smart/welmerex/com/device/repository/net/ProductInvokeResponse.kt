/*
 * Holds a product-invoke reply; Gson reads the JSON key rspParam into response, on top of
 * BaseMifonResponse.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class ProductInvokeResponse(
    @SerializedName("rspParam")
    var response: String,
) : BaseMifonResponse()
