/*
 * Plain holder for one family entry, stored as JSON inside UserInfo.
 */
package realtek.smart.welmerex.com.user.repository.db.po

class FamilyInfo {

    var familyId: Int? = null

    var familyName: String? = null

    var defaultRoomId: Int? = null

    var defaultRoomName: String? = null

}
