/*
 * Room entity for a user's profile, with one row per username in the UserInfo table. The companion
 * constants name the columns and are shared with DAO queries, such as the ordering by USERNAME.
 * The family list is serialized through FamilyInfoConverter into a single column, so changing
 * FamilyInfo's fields changes the stored JSON shape.
 */
package realtek.smart.welmerex.com.user.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import realtek.smart.welmerex.com.user.repository.db.TABLE_NAME_USER

@Entity(tableName = TABLE_NAME_USER)
class UserInfo {

    companion object {
        /**
         * Matches PRIMARY_KEY_USERNAME in TableDescription, which the DAO's where clauses use, so
         * the two values must stay equal.
         */
        const val USERNAME = "Username"
        const val ACCOUNT_NAME = "AccountName"
        const val NICKNAME = "Nickname"
        const val SEX = "Sex"
        const val PROFILE_PICTURE = "ProfilePicture"
        const val EMAIL = "Email"
        const val PHONE = "Phone"
        const val FAMILY_ID = "FamilyId"
        const val FAMILY_NAME = "FamilyName"
        const val FAMILY_INFO_LIST = "FamilyInfoList"
    }

    /**
     * 用户名
     */
    @PrimaryKey
    @ColumnInfo(name = USERNAME)
    var username: String = ""
    /**
     * 登入账号
     */
    @ColumnInfo(name = ACCOUNT_NAME)
    var accountName: String = ""
    /**
     * 昵称
     */
    @ColumnInfo(name = NICKNAME)
    var nickname: String = ""
    /**
     * 性别
     */
    @ColumnInfo(name = SEX)
    var sex: Boolean = true
    /**
     * 头像
     */
    @ColumnInfo(name = PROFILE_PICTURE)
    var profilePicture: String = ""
    /**
     * 登入账号的邮箱
     */
    @ColumnInfo(name = EMAIL)
    var email: String? = null
    /**
     * 登入账号的电话
     */
    @ColumnInfo(name = PHONE)
    var phone: String? = null
    /**
     * 当前家庭 id
     */
    @ColumnInfo(name = FAMILY_ID)
    var familyId: Int? = null
    /**
     * 当前家庭名称
     */
    @ColumnInfo(name = FAMILY_NAME)
    var familyName: String = ""
    /**
     * 家庭列表
     */
    @TypeConverters(FamilyInfoConverter::class)
    @ColumnInfo(name = FAMILY_INFO_LIST)
    var familyInfoList: MutableList<FamilyInfo> = ArrayList()

}
