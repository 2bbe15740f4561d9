/*
 * Room stores the preference Settings object as one JSON text column and rebuilds it on read.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.TypeConverter
import realtek.smart.welmerex.com.core.util.JsonUtils

class ProductPreferenceSettingsConverter {

    @TypeConverter
    fun fromJson(json: String): ProductPreferenceSettingsEntity.Settings = try {
        JsonUtils.fromJson(json, ProductPreferenceSettingsEntity.Settings::class.java)
    } catch (e: Exception) {
        ProductPreferenceSettingsEntity.Settings()
    }

    @TypeConverter
    fun toJson(entity: ProductPreferenceSettingsEntity.Settings): String = try {
        JsonUtils.toJson(entity)
    } catch (e: Exception) {
        ""
    }
}
