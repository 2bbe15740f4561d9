/*
 * Describes a product's SMS-message function: function defaults to ProductFunction.SmsMessage, and
 * the remaining fields come from the caller and feed AbstractProductFunctionDescription.
 */
package realtek.smart.welmerex.com.base.business

class SmsMessageFunction(override val function: ProductFunction = ProductFunction.SmsMessage,
                         override var productType: ProductType,
                         override var productMac: String,
                         override val homeDevice: IHomeDeviceInfo,
                         override val chainPage: Boolean) : AbstractProductFunctionDescription() {

}
