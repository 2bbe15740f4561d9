package realtek.smart.welmerex.com.core.util

import android.content.Context

import com.f2prateek.rx.preferences2.Preference

/**
 * KV Float 委任
 * @param key KV 存儲的索引
 * @param defaultValue KV 存儲的預設值
 */
class KVFloatDelegate(
    private val key: String,
    private val defaultValue: Float = 0f
) : ValueDelegate<Float>() {

    override fun pref(context: Context): Preference<Float> {
        // When the key has never been written, the Preference returns defaultValue, which is 0f
        // unless one is passed.
        return preference(context).getFloat(key, defaultValue)
    }
}
