package realtek.smart.welmerex.com.core.util

import android.content.Context

import com.f2prateek.rx.preferences2.Preference

/**
 * KV Boolean 委任
 * @param key KV 存儲的索引
 * @param defaultValue KV 存儲的預設值
 */
class KVBooleanDelegate(
    private val key: String,
    private val defaultValue: Boolean = false
) : ValueDelegate<Boolean>() {

    override fun pref(context: Context): Preference<Boolean> {
        // When the key has never been written, the Preference returns defaultValue.
        return preference(context).getBoolean(key, defaultValue)
    }
}
