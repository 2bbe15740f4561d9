/*
 * Models a server reply that lists app version records. Gson maps it, and the wrapper holds a
 * count plus the records read from the JSON key appVerInfos.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class AppVersionInfoResponse(
    val totalNum: Int,
    @SerializedName("appVerInfos")
    val appVersions: MutableList<AppVersion> = mutableListOf()
) : BaseMifonResponse() {

    /**
     * One version record. Its text fields are nullable, so readers must handle absent values.
     */
    data class AppVersion(
        val id: Int,
        val name: String?,
        val fileName: String?,
        val platform: String?,
        val type: String?,
        val version: String?,
        val minVersion: String?,
        val reStatus: Int,
        val filters: String?,
        val descriptions: String?,
        val url: String?,
        val size: Int,
        val uploadTime: String?,
        val reFeatureDesc: String?,
        val problemFixes: String?
    )
}
