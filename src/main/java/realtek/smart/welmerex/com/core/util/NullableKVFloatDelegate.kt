/*
 * Nullable Float delegate whose pref maps key to a Float preference read as 0f while unset.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference

class NullableKVFloatDelegate(private val key: String, private val defaultValue: Float = 0f) : NullableValueDelegate<Float>() {

    override fun pref(context: Context): Preference<Float> = preference(context).getFloat(key, defaultValue)
}
