/*
 * Gson request body that sends a band type and frequency as the JSON keys Type and Frequency.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyBandDetailRequest(
	@SerializedName("Type")
	var frequencyBandType: String? = null,
	@SerializedName("Frequency")
	var frequencyBandValue: String? = null

)
