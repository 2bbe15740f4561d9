/*
 * Int property delegate whose pref reads key from preference(context), falling back to
 * defaultValue 0 when unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class KVIntDelegate(private val key: String, private val defaultValue: Int = 0) : ValueDelegate<Int>() {

    override fun pref(context: Context): Preference<Int> = preference(context).getInteger(key, defaultValue)
}
