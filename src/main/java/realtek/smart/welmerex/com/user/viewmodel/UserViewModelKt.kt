/*
 * Converts between the network response, the database UserInfo row and the IUserInfo model handed
 * to observers. The first function writes response fields into an existing row, replacing nulls
 * with defaults and rebuilding its family list. The second builds a fresh model from a row and
 * adds the current token. Both read values from UserViewModel.get().
 */
@file:JvmName("UserViewModelKt")

package realtek.smart.welmerex.com.user.viewmodel

import realtek.smart.welmerex.com.base.business.IUserInfo
import realtek.smart.welmerex.com.user.repository.db.po.FamilyInfo
import realtek.smart.welmerex.com.user.repository.db.po.UserInfo
import realtek.smart.welmerex.com.user.repository.net.QueryUserInfoResponse

/**
 * Mutates and returns the same row. accountName comes from the view model's loginName, not from
 * the response, and a null sex becomes true.
 */
fun QueryUserInfoResponse.toUserInfo(user: UserInfo): UserInfo {
    user.username = username ?: ""
    user.accountName = UserViewModel.get().loginName
    user.nickname = nickname ?: ""
    user.phone = phone ?: ""
    user.email = email ?: ""
    user.sex = sex ?: true
    user.profilePicture = profilePicture ?: ""
    // Copied as is, even if null; compatUserInfo later picks a usable id.
    user.familyId = familyId
    user.familyName = familyName ?: ""
    // Family
    user.familyInfoList.clear()
    if (null != familyInfoList) {
        for (familyInfo in familyInfoList) {
            val family = FamilyInfo()
            family.familyId = familyInfo.familyId
            family.familyName = familyInfo.familyName
            family.defaultRoomId = familyInfo.defaultRoomId
            family.defaultRoomName = familyInfo.defaultRoomName
            user.familyInfoList.add(family)
        }
    }
    return user
}

fun UserInfo.toUserInfo(): IUserInfo {
    val user = realtek.smart.welmerex.com.user.model.UserInfo()
    user.username = this.username
    // The token is not read from the row but from UserSp through the view model, at the time of
    // conversion.
    user.token = UserViewModel.get().token
    user.accountName = this.accountName
    user.nickname = this.nickname
    user.phone = this.phone ?: ""
    user.sex = this.sex
    user.profilePicture = this.profilePicture
    user.familyId = this.familyId
    user.familyName = this.familyName
    // Family
    for (familyInfo in this.familyInfoList) {
        val family = realtek.smart.welmerex.com.base.business.FamilyInfo()
        family.familyId = familyInfo.familyId
        family.familyName = familyInfo.familyName
        family.defaultRoomId = familyInfo.defaultRoomId
        family.defaultRoomName = familyInfo.defaultRoomName
        user.familyInfoList.add(family)
    }
    return user
}
