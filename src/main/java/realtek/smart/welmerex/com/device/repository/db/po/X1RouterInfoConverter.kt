package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

/**
 * Room type converter storing the main router as one JSON text column.
 */
class X1RouterInfoConverter {
    @TypeConverter
    fun fromJson(json: String): Xr2142tTopology.MainRouter {
        return try {
            JsonUtils.fromJson(json, Xr2142tTopology.MainRouter::class.java) ?: Xr2142tTopology.MainRouter()
        } catch (e: Exception) {
            // An empty or unreadable column reads back as an empty main router, as a new topology
            // starts, so callers cannot tell a corrupt column from a missing router.
            Xr2142tTopology.MainRouter()
        }
    }

    @TypeConverter
    fun toJson(po: Xr2142tTopology.MainRouter): String {
        return try {
            JsonUtils.toJson(po)
        } catch (e: Exception) {
            ""
        }
    }
}
