/*
 * Gson-mapped reply describing carrier aggregation, with one primary cell record under
 * "main_CA_info" and a list of further records under "sub_CA_info", both using the same nested
 * record type. It extends QuickInstallData, so it can be passed wherever that type is accepted.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from the SerializedName annotations, not the Kotlin property names; the
 * empty-list default for childs applies when an instance is built from Kotlin code.
 */
data class CarrierAggregationResponse(
    @SerializedName("main_CA_info")
    var main: CarrierAggregation,

    @SerializedName("sub_CA_info")
    var childs: MutableList<CarrierAggregation> = mutableListOf()
) : QuickInstallData() {
    /**
     * Every field is a nullable String defaulting to null, so omitted keys stay null and numeric
     * readings need parsing by callers; the UI and DI groups mirror each other field for field.
     */
    data class CarrierAggregation(
        @SerializedName("UIBandWidth")
        var uiBandWidth:String? = null,
        @SerializedName("UIMimo")
        var uiMimo:String? = null,
        @SerializedName("UIModulation")
        var uiModulation:String? = null,
        @SerializedName("UIRB")
        var uirb:String?= null,
        @SerializedName("UIMCS")
        var uimcs:String? = null,
        @SerializedName("LTEUITM")
        var lteuitm:String? = null,
        @SerializedName("DIBandWidth")
        var diBandWidth:String?= null,
        @SerializedName("DIMimo")
        var diMimo:String?= null,
        @SerializedName("DIModulation")
        var diModulation:String?= null,
        @SerializedName("DIRB")
        var dirb:String?= null,
        @SerializedName("DIMCS")
        var dimcs:String?= null,
        @SerializedName("LTEDITM")
        var lteditm:String?= null,
        @SerializedName("Type")
        var type:String?= null,
        @SerializedName("State")
        var state:String? = null,
        @SerializedName("Band")
        var band:String? = null,
        @SerializedName("PCI")
        var pci:String?= null,
        @SerializedName("Arfcn")
        var arfcn:String?= null,
        @SerializedName("PucchTxPower")
        var pucchTxPower:String?= null,
        @SerializedName("RANK")
        var rank:String?= null,
        @SerializedName("PATH_LOSS")
        var pathLoss:String?= null,
        @SerializedName("CQI")
        var cqi:String?= null
    )
}
