/*
 * Holds the name, version and schema-export flag that DeviceDatabase passes to Room.
 */
package realtek.smart.welmerex.com.device.repository.db

//数据库属性
const val DEVICE_DATABASE_VERSION = 15
const val DEVICE_DATABASE_NAME = "device_db"
const val DEVICE_DATABASE_EXPORT_SCHEMA = false
