/*
 * Lets Room store UserInfo's family list as one JSON text column, turning it back into a list on
 * read.
 */
package realtek.smart.welmerex.com.user.repository.db.po

import androidx.room.TypeConverter

import kotlin.collections.emptyList

import realtek.smart.welmerex.com.core.util.JsonUtils

class FamilyInfoConverter {

    @TypeConverter
    fun fromJson(json: String): List<FamilyInfo> {
        // Malformed or unparsable JSON gives an empty list instead of failing the row read.
        return try {
            JsonUtils.listFromJson(json, Array<FamilyInfo>::class.java)
        } catch (e: Exception) {
            emptyList()
        }
    }

    // 转为 Json 字符串保存
    @TypeConverter
    fun childDevicesToJson(list: List<FamilyInfo>): String {
        return try {
            JsonUtils.toJson(list)
        } catch (e: Exception) {
            ""
        }
    }

}
