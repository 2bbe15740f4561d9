package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class Lg6121fMainRouterInfoConverter {
    /**
     * Returns null on any parse failure, so callers must handle a missing main router.
     */
    @TypeConverter
    fun fromJson(json: String): Lg6121fTopology.MainRouter? = try {
        JsonUtils.fromJson(json, Lg6121fTopology.MainRouter::class.java)
    } catch (e: Exception) {
        null
    }

    /**
     * Failure writes an empty string, which fromJson turns into null.
     */
    @TypeConverter
    fun toJson(po: Lg6121fTopology.MainRouter): String = try {
        JsonUtils.toJson(po)
    } catch (e: Exception) {
        ""
    }
}
