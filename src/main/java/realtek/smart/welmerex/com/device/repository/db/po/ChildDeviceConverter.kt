/*
 * Room converts the child-device list of UserDevice to a JSON text column and back through these
 * two functions.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class ChildDeviceConverter {

    @TypeConverter
    fun fromJson(json: String): List<UserDevice.ChildDevice> = try {
        JsonUtils.listFromJson(json, Array<UserDevice.ChildDevice>::class.java)
    } catch (e: Exception) {
        listOf()
    }

    @TypeConverter
    fun childDevicesToJson(list: List<UserDevice.ChildDevice>): String = try {
        JsonUtils.toJson(list)
    } catch (e: Exception) {
        ""
    }
}
