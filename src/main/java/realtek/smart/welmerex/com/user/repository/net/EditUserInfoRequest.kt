/*
 * Holds the profile fields sent as the JSON body of the editUserInfo call in IUserService.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

/**
 * Every property is nullable and defaults to null, so a request can be built with only some
 * fields; accountName and profilePicture are sent under loginName and picture.
 */
data class EditUserInfoRequest(
    var username: String? = null,
    @SerializedName("loginName")
    var accountName: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var nickname: String? =null,
    var sex: Boolean? = null,
    @SerializedName("picture")
    var profilePicture: String? = null,
    var lastLoginTime: String? = null,
    var areaId: String? = null,
    var fullName: String? = null,
    var userType: String? = null,
    var remark: String? = null,
    var operators: String? = null
) : BaseMifonRequest()
