/*
 * Wraps the station list returned under "Stainfo", with each entry mapped by Gson into the nested
 * Device type.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class ParentalControlsDeviceResponse(


    @SerializedName("Stainfo")
    var devices: List<Device>? = ArrayList()
) : QuickInstallData() {

    data class Device(

        var traceId: String? = null,

        //设备ID
        @SerializedName("Id")
        var id: String = "",
        @SerializedName("Mac")
        var mac: String? = null,
        @SerializedName("Active")
        var netState: String? =null,

        @SerializedName("Devname")
        var name:String?=null,

        @SerializedName("RuleName")
        var ruleName:String?=null



    )

}
