/*
 * Provides one app-wide model, reached through get(), that exposes persisted settings and measures
 * or clears the app's cache folders. The area, notification, URL and protocol-prompt properties
 * keep no copy of their own: every read and write goes straight to AppSp. getAppCacheSize resets a
 * shared byte counter, walks the internal cache directory and, when storage is mounted, the
 * external one to fill it, then formats the total as a readable size.
 */
package realtek.smart.welmerex.com.user.viewmodel

import android.app.Application
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import java.io.File
import java.math.BigDecimal
import realtek.smart.welmerex.com.base.utils.app
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.FileUtils
import realtek.smart.welmerex.com.user.repository.file.AppSp
import realtek.smart.welmerex.com.widget.bean.TelAreaCodeBean

class AppViewModel(var app: Application) : AndroidViewModel(app) {
    private var appCacheSize: Long = 0 //文件夹大小

    /**
     * Holder builds the instance on first access through get(), using the Application returned by
     * app().
     */
    private object Holder{
        val instance = AppViewModel(app())
    }

    companion object {
        fun get() = Holder.instance
    }

    /**
     * Kept only in memory, unlike the AppSp-backed properties below it.
     */
    var telAreaEntities: List<TelAreaCodeBean>? = null
    var telAreaName: String
        get() = AppSp.telAreaName
        set(value) {
            AppSp.telAreaName = value
        }

    var telAreaCode: String
        get() = AppSp.telAreaCode
        set(value) {
            AppSp.telAreaCode = value
        }

    /**
     * Writes the code before the name, and each assignment persists through AppSp separately.
     */
    fun setAppArea(areaCode: String, areaName: String) {
        telAreaCode = areaCode
        telAreaName = areaName
    }

    var globalNotificationSwitch: Boolean
        get() = AppSp.globalNotificationSwitch
        set(value) {
            AppSp.globalNotificationSwitch = value
        }

    val officialWebsiteUrl: String
        get() = AppSp.officialWebsiteUrl

    val appShareUrl: String
        get() = AppSp.appShareUrl


    var userProtocolPrompt: Boolean
        get() = AppSp.userProtocolPrompt
        set(value) { AppSp.userProtocolPrompt = value }


    fun getAppCacheSize(): String {
        appCacheSize = 0
        val cacheDir = ctx().cacheDir
        getFolderSize(cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (null != ctx().externalCacheDir) {
                getFolderSize(ctx().externalCacheDir!!)
            }
        }
        return formatSize(appCacheSize.toDouble())
    }

    /**
     * Divides by 1024 until the next unit would fall below 1, rounding half up to two places. For
     * example, 1536 bytes gives 1.5 and so "1.50KB", while 512 bytes stays unrounded as "512.0B".
     */
    private fun formatSize(size: Double): String {
        val kb = 1024.toDouble()
        val temp = size / kb
        if (temp < 1) {
            return "$size" + "B"
        } else {
            val mb = temp / kb
            if (mb < 1) {
                return BigDecimal(temp.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB"
            } else {
                val gb = mb / kb
                if (gb < 1) {
                    return BigDecimal(mb.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "MB"
                } else {
                    val tb = gb / kb
                    return if (tb < 1) {
                        BigDecimal(gb.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "GB"
                    } else BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "TB"
                }
            }
        }
    }

    /**
     * Returns true only if both deletions succeed, so with no external cache directory the result
     * is false even when the internal one was cleared.
     */
    fun clearAppCacheSize(): Boolean {
        val cacheDir = ctx().cacheDir
        val cacheFlag = deleteDir(cacheDir)
        var externalFlag = false
        if (null != ctx().externalCacheDir) {
            externalFlag = deleteDir(ctx().externalCacheDir!!)
        }
        return cacheFlag && externalFlag
    }

    /**
     * Adds file lengths to appCacheSize recursively. A null listing adds nothing, and any
     * exception ends the walk with a partial total. Calls must not overlap because they share one
     * counter.
     */
    private fun getFolderSize(file: File) {
        try {
            val fileList = file.listFiles()
            if (null != fileList) {
                for (i in fileList.indices) {
                    if (fileList[i].isDirectory) {
                        getFolderSize(fileList[i])
                    } else {
                        appCacheSize += fileList[i].length()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun deleteDir(dir: File) = FileUtils.deleteDir(dir)
}
