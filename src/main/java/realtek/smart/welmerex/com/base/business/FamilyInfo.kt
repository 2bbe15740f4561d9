/*
 * Family and default room identity, with every field optional and mutable.
 */
package realtek.smart.welmerex.com.base.business

data class FamilyInfo(
    var familyId: Int? = null,
    var familyName: String? = null,
    var defaultRoomId: Int? = null,
    var defaultRoomName: String? = null
)
