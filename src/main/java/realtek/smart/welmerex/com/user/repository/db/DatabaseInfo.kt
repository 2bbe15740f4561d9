/*
 * Holds the Room settings UserDatabase uses: schema export, file name and version.
 */
package realtek.smart.welmerex.com.user.repository.db

const val USER_DATABASE_EXPORT_SCHEMA = false

const val USER_DATABASE_NAME = "user_db"

const val USER_DATABASE_VERSION = 8
