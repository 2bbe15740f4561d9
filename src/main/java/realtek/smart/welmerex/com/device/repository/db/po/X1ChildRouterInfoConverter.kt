/*
 * Room stores an Xr2142tTopology child-router list as JSON text and parses it back through this
 * converter pair.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class X1ChildRouterInfoConverter {
    @TypeConverter
    fun fromJson(json: String): List<Xr2142tTopology.ChildRouter> = try {
        JsonUtils.listFromJson(
            json,
            Array<Xr2142tTopology.ChildRouter>::class.java
        )
    } catch (e: Exception) {
        // Parse exceptions give an empty list instead of failing the read.
        listOf()
    }

    @TypeConverter
    fun toJson(list: List<Xr2142tTopology.ChildRouter>): String = try {
        JsonUtils.toJson(list)
    } catch (e: Exception) {
        ""
    }
}
