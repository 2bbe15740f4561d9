/*
 * Removes a file tree through Kotlin's deleteRecursively, which also deletes a plain file passed
 * in.
 */
package realtek.smart.welmerex.com.core.util

import java.io.File

object FileUtils {

    /**
     * Deletes the directory and everything in it; true only if all of it is gone.
     */
    fun deleteDir(dir: File): Boolean {
        return dir.deleteRecursively()
    }
}
