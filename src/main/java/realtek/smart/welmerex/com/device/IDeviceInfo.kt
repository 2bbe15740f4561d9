/*
 * Common contract for home list items: the device mac and a management mode that decides how the
 * item is displayed.
 */
package realtek.smart.welmerex.com.device

interface IDeviceInfo {
    /**
     * mac
     */
    var deviceMac: String
    /**
     * 设备管理模式
     */
    var deviceManagementMode: HomeDeviceManagementMode
}
