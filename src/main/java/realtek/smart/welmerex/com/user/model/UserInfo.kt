/*
 * Plain holder implementing the shared user interface. Every field starts empty except sex, which
 * defaults to true, and familyInfoList, a mutable list that is filled in place because the
 * property itself cannot be replaced.
 */
package realtek.smart.welmerex.com.user.model

import realtek.smart.welmerex.com.base.business.FamilyInfo
import realtek.smart.welmerex.com.base.business.IUserInfo

/**
 * The signed-in user as the other modules see it, built from the stored user row.
 */
class UserInfo : IUserInfo {
    override var accountName: String? = null
    override var familyId: Int? = null
    override val familyInfoList: MutableList<FamilyInfo> = mutableListOf()
    override var familyName: String? = null
    override var nickname: String? = null
    override var phone: String? = null
    override var profilePicture: String? = null
    override var sex: Boolean = true
    override var telAreaCode: Int? = null
    override var token: String? = null
    override var username: String? = null
}
