/*
 * Nullable property delegate backed by the Preference from pref: a read fills an in-memory copy on
 * demand, a write persists before updating that copy, and writing null deletes the key.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import kotlin.reflect.KProperty

sealed class NullableValueDelegate<T> {

    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        value.let {
            // A null value or one whose text is empty counts as not loaded, so it is read again
            // from the preference on every access; after a null write this returns the preference
            // default.
            if (it == null || it.toString().isEmpty()) {
                value = pref(context).get()
            }
        }
        return value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        if (value != null) pref(context).set(value) else pref(context).delete()
        this.value = value
    }

    abstract fun pref(context: Context): Preference<T>
}
