/*
 * Read-only contract that pairs a product function with its device, type and mac.
 */
package realtek.smart.welmerex.com.base.business

interface IProductFunctionDescription {
    val function: ProductFunction
    val productType: ProductType
    val productMac: String
    val homeDevice: IHomeDeviceInfo
    val chainPage: Boolean
}
