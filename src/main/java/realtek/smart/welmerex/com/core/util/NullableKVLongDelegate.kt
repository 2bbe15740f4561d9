/*
 * Nullable Long delegate whose pref maps key to a Long preference read as 0L while unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class NullableKVLongDelegate(private val key: String, private val defaultValue: Long = 0L) : NullableValueDelegate<Long>() {

    override fun pref(context: Context): Preference<Long> = preference(context).getLong(key, defaultValue)
}
