/*
 * Room stores a topology's device list as JSON text and parses it back through this pair of
 * converters.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class Lg6121fRouterDeviceInfoConverter {
    @TypeConverter
    fun fromJson(json: String): List<Lg6121fTopology.Device> = try {
        JsonUtils.listFromJson(json, Array<Lg6121fTopology.Device>::class.java)

    } catch (e: Exception) {
        listOf()
    }

    @TypeConverter
    fun toJson(list: List<Lg6121fTopology.Device>): String = try {
        JsonUtils.toJson(list)
    } catch (e: Exception) {
        ""
    }
}
