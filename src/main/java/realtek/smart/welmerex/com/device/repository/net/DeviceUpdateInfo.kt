/*
 * Holds one firmware update record that Gson parses from JSON, with each property bound to its
 * JSON key through SerializedName.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

/**
 * Three properties have names that differ from their keys: type maps to deviceType, model to
 * deviceModel and hardwareVer to hwVersion. Only name, isPriority and isNeedRestart are declared
 * non-null. isNeedRestart is a String while isPriority is a Boolean, so code that reads the
 * restart flag has to compare text.
 */
data class DeviceUpdateInfo(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String,
    @SerializedName("fileName") val fileName: String?,
    @SerializedName("type") val deviceType: String?,
    @SerializedName("model") val deviceModel: String?,
    @SerializedName("version") val version: String?,
    @SerializedName("minVersion") val minVersion: String?,
    @SerializedName("firmVersion") val firmVersion: String?,
    @SerializedName("areaCode") val areaCode: String?,
    @SerializedName("hardwareVer") val hwVersion: String?,
    @SerializedName("softwareVer") val softwareVer: String?,
    @SerializedName("provincialVer") val provincialVer: String?,
    @SerializedName("operators") val operators: String?,
    @SerializedName("reStatus") val reStatus: Long?,
    @SerializedName("isPriority") val isPriority: Boolean,
    @SerializedName("filters") val filters: String?,
    @SerializedName("descriptions") val descriptions: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("size") val size: Long?,
    @SerializedName("verMd5") val verMd5: String?,
    @SerializedName("reFeatureDesc") val reFeatureDesc: String?,
    @SerializedName("problemFixes") val problemFixes: String?,
    @SerializedName("uploadTime") val uploadTime: String?,
    @SerializedName("isNeedRestart") val isNeedRestart: String
)
