/*
 * Gson request for one cell entry (id, action, standard, frequency point and PCI), each a nullable
 * string; the operation property is sent under the key Action.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyCommunityDetailRequest(
    @SerializedName("Id")
	var id: String? = null,
    @SerializedName("Action")
    var operation: String? = null,
    @SerializedName("Standard")
    var standard: String? = null,
    @SerializedName("FrequencyPoint")
    var frequencyPoint: String? = null,
    @SerializedName("PCI")
    var pci: String? = null
)
