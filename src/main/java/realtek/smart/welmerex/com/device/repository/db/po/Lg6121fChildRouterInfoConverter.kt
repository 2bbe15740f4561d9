/*
 * Room converts a topology's child-router list to JSON text for storage and parses that text back
 * into the list on read.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class Lg6121fChildRouterInfoConverter {
    @TypeConverter
    fun fromJson(json: String): List<Lg6121fTopology.ChildRouter> = try {
        JsonUtils.listFromJson(
            json,
            Array<Lg6121fTopology.ChildRouter>::class.java
        )
    } catch (e: Exception) {
        listOf()
    }

    @TypeConverter
    fun toJson(list: List<Lg6121fTopology.ChildRouter>): String = try {
        JsonUtils.toJson(list)
    } catch (e: Exception) {
        ""
    }
}
