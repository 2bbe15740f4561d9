/*
 * Applies repeater mesh settings on demand. The RouterMeshInfo bean is mapped by
 * ProductRequestDataCreator and posted through the product service with the shared parameters, and
 * the reply is parsed with the type held by a new MeshInfoType instance. Nothing is cached, so
 * each call sends the bean's current state.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 设置 中继器的mesh状态
 * @param bean RouterMeshInfo
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetMeshInfoAction(private val bean: RouterMeshInfo,
                              private val productService: ProductService,
                              private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Converts the mesh settings into the request map first; the response type comes from
     * MeshInfoType, which keeps its generic arguments.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setMeshInfo(bean)
        // Same execAction call shape as the other actions, so the result type matches theirs.
        return productService.execAction(false,
                params,
                dataMap,
                MeshInfoType().type)
    }
}
