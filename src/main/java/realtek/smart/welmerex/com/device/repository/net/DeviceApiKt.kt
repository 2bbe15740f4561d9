/*
 * Device API status codes, compiled into a Java class named DeviceApiKt.
 */
@file:JvmName("DeviceApiKt")

package realtek.smart.welmerex.com.device.repository.net

const val DEVICE_API_DEVICE_OFFLINE = 20011

const val DEVICE_API_DEVICE_UNBINDING = 20007

//设备恢复出厂设置需要等待
const val DEVICE_API_DEVICE_RESTORE_TO_SETTINGS = 20026

const val DEVICE_API_RESPONSE_TIMEOUT = 20029
