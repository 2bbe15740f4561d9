/*
 * Saves a parental control edit on demand. ProductRequestDataCreator maps the
 * ParentalControlsEditRequest into the request body; that request carries the rule's fields plus
 * its added, changed and deleted entries. The product service sends it and parses the reply with
 * ParentalControlsType's type. Each call sends the bean as it is at that moment.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 家长控制
 * @param bean ParentalControlsEditRequest
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetParentalControlsAction(private val bean: ParentalControlsEditRequest,
                                      private val productService: ProductService,
                                      private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Parental control edits are converted to a request map; ParentalControlsType supplies the
     * response type with generics kept.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setParentalControls(bean)
        // The response is returned as is, so callers must check its status themselves.
        return productService.execAction(false,
                params,
                dataMap,
                ParentalControlsType().type)
    }
}
