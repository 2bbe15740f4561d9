/*
 * Nullable Boolean delegate whose pref maps key to a Boolean preference read as false while unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class NullableKVBooleanDelegate(private val key: String, private val defaultValue: Boolean = false) : NullableValueDelegate<Boolean>() {

    override fun pref(context: Context): Preference<Boolean> = preference(context).getBoolean(key, defaultValue)
}
