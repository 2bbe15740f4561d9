/*
 * Base for product function descriptions, adding a mutable, nullable pageLevel.
 */
package realtek.smart.welmerex.com.base.business

abstract class AbstractProductFunctionDescription : IProductFunctionDescription {
    var pageLevel: String? = null
}
