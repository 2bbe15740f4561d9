/*
 * Holds a signed-in user's account, profile, contact and family fields; all are nullable except
 * sex, a required Boolean.
 */
package realtek.smart.welmerex.com.base.business

interface IUserInfo {
    var accountName: String?
    var familyId: Int?
    val familyInfoList: List<FamilyInfo>?
    var familyName: String?
    var nickname: String?
    var phone: String?
    var profilePicture: String?
    var sex: Boolean
    var telAreaCode: Int?
    var token: String?
    var username: String?
}
