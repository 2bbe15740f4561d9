/*
 * Reads the primary locale from a Resources configuration and maps it to language codes and URL
 * suffixes, or switches resources to Chinese. The getters take the first locale-list entry on API
 * 24+ or the single legacy locale before that, returning "" when it is absent or an exception
 * occurs. getMifonLanguage narrows the result to zh, en or es, and getUrlSuffix turns that into a
 * suffix.
 */
package realtek.smart.welmerex.com.base.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.fragment.app.FragmentActivity
import java.util.Locale
import realtek.smart.welmerex.com.core.base.BaseApplication

/**
 * Force language
 */
fun forceLanguage(activity: FragmentActivity) {
    try {
        val lang = Locale.CHINESE.language
        // Application and activity resources hold separate configurations, so each one is updated.
        action(BaseApplication.getApp().resources,lang)
        action(activity.resources,lang)
    } catch (e: Exception) {
    }
}

private fun action(res: Resources, target : String) {
    try {
        val config = res.configuration
        val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locales = config.locales
            if (!locales.isEmpty) {
                locales.get(0)
            } else null
        } else {
            config.locale
        }

        if (language == null) {
            return
        }

        // Only a language not containing "zh" is replaced, so a device already in Chinese keeps
        // its region.
        if (!language.language.contains(target)) {
            config.setLocale(Locale(target))
            // The change is applied by mutating the configuration read above and then pushing it
            // back.
            res.updateConfiguration(config, res.displayMetrics)
        }

    } catch (e: Exception) {
    }
}

/**
 * URL suffix for the current language
 */
fun getUrlSuffix(): String {
    val language = getMifonLanguage(ctx().resources)
    // For example, Spanish gives "_es" and Chinese gives no suffix.
    return when (language) {
        "zh" -> ""
        "es" -> "_$language"
        "en" -> "_$language"
        else -> "_en"
    }
}

/**
 * Get client system language region.
 */
fun getLocalCountry(res: Resources): String {
    try {
        val config = res.configuration
        val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locales = config.locales
            if (!locales.isEmpty) {
                locales.get(0)
            } else null
        } else {
            config.locale
        }

        // A locale with no region gives an empty country.
        return language?.country ?: ""

    } catch (e: Exception) {
    }
    return ""
}

/**
 * Get client system language.
 */
fun getLocalLanguage(res: Resources): String {
    try {
        val config = res.configuration
        val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locales = config.locales
            if (!locales.isEmpty) {
                locales.get(0)
            } else null
        } else {
            config.locale
        }

        return language?.language ?: ""

    } catch (e: Exception) {
    }
    return ""
}

/**
 * Mifon support parameter, falling back to English
 */
fun getMifonLanguage(res: Resources): String {
    // For example, "fr" or a failed lookup ("") becomes "en".
    val language = getLocalLanguage(res)
    return when (language) {
        "zh", "en", "es" -> {
            language
        }
        else -> "en"
    }
}
