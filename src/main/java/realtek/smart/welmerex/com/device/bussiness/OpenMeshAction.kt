/*
 * Callable action: invoke turns enable and time into a request map via
 * ProductRequestDataCreator.openMesh, then returns productService.execAction's result, typed by
 * OpenMeshType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class OpenMeshAction(
    private val enable: String, private val time: String, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.openMesh(enable, time)
        return productService.execAction(false, params, map, OpenMeshType().type)
    }
}
