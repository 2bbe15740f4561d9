/*
 * Function description that defaults to CellularTrafficManager and declares productType and
 * productMac as var, which adds setters to the interface's read-only view.
 */
package realtek.smart.welmerex.com.base.business

class CellularTrafficManagerFunction(
    override val function: ProductFunction = ProductFunction.CellularTrafficManager,
    override var productType: ProductType,
    override var productMac: String,
    override val homeDevice: IHomeDeviceInfo,
    override val chainPage: Boolean,
) : AbstractProductFunctionDescription()
