/*
 * Holds a user profile decoded from JSON, with the user's families in a nested type. Every field
 * except familyId may be null.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName
import realtek.smart.welmerex.com.base.business.BaseMifonResponse

/**
 * Gson reads the JSON keys picture and familyInfos into profilePicture and familyInfoList. The
 * other fields match their JSON keys by name.
 */
data class QueryUserInfoResponse(
    var username: String?,
    var phone: String?,
    var email: String?,
    var nickname: String?,
    var fullName: String?,
    var sex: Boolean?,
    @SerializedName("picture")
    var profilePicture: String?,
    var familyId: Int = 0,
    var familyName: String?,
    @SerializedName("familyInfos")
    var familyInfoList: List<FamilyInfo>?,
    var lastLoginTime: String?,
) : BaseMifonResponse() {

    /**
     * One family entry, where the JSON key position fills defaultRoomName.
     */
    data class FamilyInfo(
        var familyId: Int?,
        var familyName: String?,
        var defaultRoomId: Int?,
        @SerializedName("position")
        var defaultRoomName: String?
    )
}
