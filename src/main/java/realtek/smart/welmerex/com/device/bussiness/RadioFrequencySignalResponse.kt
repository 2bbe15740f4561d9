/*
 * Holds one radio signal report decoded by Gson. Each JSON key named in a @SerializedName
 * annotation fills the matching Kotlin property. Every value, including numeric readings, is kept
 * as a nullable String, so callers must parse numbers themselves. Every property defaults to null,
 * so a key missing from the payload leaves its property null rather than failing the parse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Only networkMode and networkWorkMode are var, so those two can be overwritten after decoding;
 * all other properties stay as built. The three keys ending in _NBR map to earfcnNumber, pciNumber
 * and rsrpNumber, which are separate from the plain PCI and RSRP values.
 */
data class RadioFrequencySignalResponse(@SerializedName("NetMode") var networkMode:String? = null,
                                        @SerializedName("WorkMode") var networkWorkMode:String? = null,
                                        @SerializedName("TAC") val tac:String? = null,
                                        @SerializedName("PLMN") val plmn:String? = null,
                                        @SerializedName("EARFCN_NBR") val earfcnNumber:String? = null,
                                        @SerializedName("PCI_NBR") val pciNumber:String? = null ,
                                        @SerializedName("RSRP_NBR") val rsrpNumber:String? = null  ,
                                        @SerializedName("PCI") val pci:String? = null,
                                        @SerializedName("RSRQ") val rsrq:String? = null,
                                        @SerializedName("RSSI") val rssi:String? = null,
                                        @SerializedName("RSRP") val rsrp:String? = null,
                                        @SerializedName("SINR") val sinr:String? = null,
                                        @SerializedName("BAND") val band:String? = null ,
                                        @SerializedName("LTE_Power") val ltePower:String? = null,
                                        @SerializedName("LTE_CQI") val lteCqi:String? = null ,
                                        @SerializedName("SSB_RSRP") val ssbRsrp:String? = null ,
                                        @SerializedName("SSB_SINR") val ssbSinr:String? = null ,
                                        @SerializedName("NR_BAND") val nrBand:String? = null ,
                                        @SerializedName("NR_Power") val nrPower:String? = null ,
                                        @SerializedName("NR_CQI") val nrCqi:String? = null ,
                                        @SerializedName("PSC") val psc:String? = null
                      ) : QuickInstallData()
