/*
 * Lets Room store a list of topology devices in one column as a JSON string and read it back.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class X1DeviceInfoConverter {
    @TypeConverter
    fun fromJson(json: String): List<Xr2142tTopology.Device> {
        return try {
            JsonUtils.listFromJson(json, Array<Xr2142tTopology.Device>::class.java)
        } catch (e: Exception) {
            // Any parse failure, such as malformed JSON, reads back as no devices.
            emptyList()
        }
    }

    @TypeConverter
    fun toJson(list: List<Xr2142tTopology.Device>): String {
        return try {
            JsonUtils.toJson(list)
        } catch (e: Exception) {
            ""
        }
    }
}
