/*
 * Reads this app's package name and versionName from PackageManager and turns the version into a
 * display string that starts with V.
 */
package realtek.smart.welmerex.com.core.util

import android.content.Context
import android.text.TextUtils
import java.util.Locale

object PackageUtils {

    /**
     * 获取包名
     */
    fun getAppPackageName(ctx: Context): String {
        val pm = ctx.applicationContext.packageManager
        // Any lookup failure becomes null, so the caller gets "" instead of an exception.
        val pi = try {
            pm.getPackageInfo(ctx.applicationContext.packageName, 0)
        } catch (e: Exception) {
            null
        }
        return pi?.packageName ?: ""
    }

    /**
     * 获取版本 versionName
     */
    fun getAppVersionName(ctx: Context): String {
        val pm = ctx.applicationContext.packageManager
        val pi = try {
            pm.getPackageInfo(ctx.applicationContext.packageName, 0)
        } catch (e: Exception) {
            null
        }
        return pi?.versionName ?: ""
    }

    fun formatAppVersion(v: String): String {
        // "1.2" becomes "V1.2"; "v1.2" stays unchanged because the check ignores case; an empty
        // string stays "".
        return if (TextUtils.isEmpty(v)) "" else if (v.toUpperCase(Locale.ROOT).startsWith("V")) v else "V$v"
    }

    /**
     * 返回固定样式的显示版本号
     * 使用首字母大写的 V
     */
    fun getFormatAppVersionName(ctx: Context): String {
        return formatAppVersion(getAppVersionName(ctx))
    }
}
