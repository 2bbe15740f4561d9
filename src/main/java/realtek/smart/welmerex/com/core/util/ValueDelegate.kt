/*
 * Defines property delegates backed by one lazily created RxSharedPreferences over the default
 * shared preferences. Each subclass supplies its Preference. A read fetches from storage when
 * caching is off or the cached value is null or prints as empty. A write stores or deletes the
 * value, then updates the cache.
 */
package realtek.smart.welmerex.com.core.util

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import kotlin.reflect.KProperty
import realtek.smart.welmerex.com.core.base.BaseApplication

private var preferences: RxSharedPreferences? = null
fun preference(context: Context): RxSharedPreferences {
    if (preferences == null) {
        preferences =
            RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context))
    }
    return preferences!!
}

internal var context: Application = BaseApplication.getApp()

abstract class ValueDelegate<T>(private val cacheValue: Boolean = true) {
    private var value: T? = null
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // For example, a cached empty string is fetched again on every read.
        if (!cacheValue || value == null || value.toString().isEmpty()) {
            value = pref(context).get()
        }
        return value!!
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        if (value != null) {
            pref(context).set(value)
        } else {
            pref(context).delete()
        }
        // Setting null deletes the key and clears the cache, so the next read loads from storage
        // again.
        this.value = value
    }

    abstract fun pref(context: Context): Preference<T>
}
