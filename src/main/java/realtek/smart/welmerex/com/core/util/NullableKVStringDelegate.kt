/*
 * Nullable String delegate whose pref maps key to a String preference read as "" while unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class NullableKVStringDelegate(private val key: String, private val defaultValue: String = "") : NullableValueDelegate<String>() {

    override fun pref(context: Context): Preference<String> = preference(context).getString(key, defaultValue)
}
