package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class Lg6121fMainRouterInfoConverter {
    /**
     * Returns an empty main router, as a new topology starts, for an empty or unreadable column.
     */
    @TypeConverter
    fun fromJson(json: String): Lg6121fTopology.MainRouter = try {
        JsonUtils.fromJson(json, Lg6121fTopology.MainRouter::class.java) ?: Lg6121fTopology.MainRouter()
    } catch (e: Exception) {
        Lg6121fTopology.MainRouter()
    }

    /**
     * Failure writes an empty string, which fromJson turns into an empty main router.
     */
    @TypeConverter
    fun toJson(po: Lg6121fTopology.MainRouter): String = try {
        JsonUtils.toJson(po)
    } catch (e: Exception) {
        ""
    }
}
