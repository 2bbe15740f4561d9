/*
 * Sets the router's web login credentials when invoked. ProductRequestDataCreator maps the login
 * type and password strings into the request. The product service then sends it with the caller's
 * parameters and parses the reply using the type held by WebLoginInfoType. Both strings are fixed
 * at construction.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 设置 路由器登录密码
 * @property loginType String
 * @property password String
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetWebLoginInfoAction(private val loginType: String,
                                  private val password: String,
                                  private val productService: ProductService,
                                  private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * loginType and password are passed to the request map unchanged, with no checks here.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setWebLoginInfo(loginType, password)
        // WebLoginInfoType keeps the generic response type for Gson; the result is returned as is.
        return productService.execAction(false,
                params,
                dataMap,
                WebLoginInfoType().type)
    }
}
