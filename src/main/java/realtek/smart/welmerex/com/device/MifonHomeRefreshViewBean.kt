/*
 * Holds the device list plus a flag for showing loading.
 */
package realtek.smart.welmerex.com.device

data class MifonHomeRefreshViewBean(val needShowLoading: Boolean, val products: List<IDeviceInfo>)
