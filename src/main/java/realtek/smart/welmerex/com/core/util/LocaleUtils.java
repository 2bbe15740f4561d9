/*
 * Classifies the current locale as Chinese in three ways: by the exact default locale, by country
 * code, or by the app configuration's language.
 */
package realtek.smart.welmerex.com.core.util;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import realtek.smart.welmerex.com.core.base.BaseApplication;

/**
 * <pre>
 * 说明：国际化工具类
 * <p></p>
 * 1.判断语言，区分是大陆 和海外
 * </pre>
 */

public class LocaleUtils {

    public static boolean isChinaMainland() {
        return Locale.CHINA.equals(Locale.getDefault());
    }

    public static boolean isChina() {
        // Compares the country only, ignoring case and language, so en_CN counts while zh_TW does
        // not.
        return Locale.CHINA.getCountry().toUpperCase().equals(Locale.getDefault().getCountry().toUpperCase());
    }

    /**
     * 是否为中文语言
     *
     * @return
     */
    public static boolean isChineseLanguage() {
        Locale locale;
        Configuration configuration = BaseApplication.getApp().getResources().getConfiguration();
        // From Android N the first entry of the locale list is used; an empty list falls through
        // to the country check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (!localeList.isEmpty()) {
                locale = localeList.get(0);
            } else {
                locale = null;
            }
        } else {
            locale = configuration.locale;
        }
        if (locale != null) {
            // Uses contains on the language code, matched against the Chinese code "zh".
            if (locale.getLanguage().contains(Locale.CHINESE.getLanguage())) {
                return true;
            }
            return false;
        }
        return isChina();
    }
}
