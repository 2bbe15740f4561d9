/*
 * Wraps one cellular traffic calibration command as a no-argument function that a caller can run
 * later to get the parsed reply. The traffic text is passed along unchecked.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class CalibrationCellularTrafficAction(
    private val traffic: String,
    private val service: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Each invocation sends one request and returns the parsed reply, with false passed as the
     * first argument.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The map built for the traffic value is sent as the request body.
        val map = ProductRequestDataCreator.calibrationCellularTraffic(traffic)
        // The type comes from a TypeToken subclass, so the generic payload class survives erasure
        // for parsing.
        val type = CalibrationCellularTrafficType().type
        return service.execAction(false, params, map, type)
    }
}
