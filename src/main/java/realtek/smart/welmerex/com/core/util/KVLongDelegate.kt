/*
 * Long property delegate whose pref binds key to a Long preference through preference(context),
 * defaulting to 0L when unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class KVLongDelegate(private val key: String, private val defaultValue: Long = 0L) : ValueDelegate<Long>() {

    override fun pref(context: Context): Preference<Long> = preference(context).getLong(key, defaultValue)
}
