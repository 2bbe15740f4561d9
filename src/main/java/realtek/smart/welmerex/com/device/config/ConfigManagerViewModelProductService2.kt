/*
 * Supplies the product service by asking ProductServiceManager for its config service on each
 * invocation.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductService
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager

internal object ConfigManagerViewModelProductService2 : () -> ProductService {
    override fun invoke(): ProductService {
        return ProductServiceManager.configService()
    }
}
