/*
 * String property delegate that binds key to a String preference defaulting to the empty string,
 * and passes cache straight to ValueDelegate.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class KVStringDelegate(private val key: String, private val defaultValue: String = "",
                       cache: Boolean = true) : ValueDelegate<String>(cache) {

    override fun pref(context: Context): Preference<String> = preference(context).getString(key, defaultValue)
}
