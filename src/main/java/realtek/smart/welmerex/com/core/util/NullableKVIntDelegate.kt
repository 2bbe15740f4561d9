/*
 * Nullable Int delegate whose pref maps key to an Int preference read as 0 while unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class NullableKVIntDelegate(private val key: String, private val defaultValue: Int = 0) : NullableValueDelegate<Int>() {

    override fun pref(context: Context): Preference<Int> = preference(context).getInteger(key, defaultValue)
}
