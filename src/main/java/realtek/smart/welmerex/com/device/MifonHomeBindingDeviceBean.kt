/*
 * Holds the state of one device being bound, fixed to BINDING mode, with outcome fields that start
 * as success with the UNKNOWN error code and message. Only the constructor fields take part in
 * equality and hashing, so two beans that differ just in isBindingSuccess, code or failMsg compare
 * equal.
 */
package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ProductType

/**
 * 正在绑定集合数据类
 */
data class MifonHomeBindingDeviceBean(
        override var deviceMac: String = "",
        /**
         * 是否绑定结束(失败或者成功)
         */
        var isBindingFinish: Boolean = false,
        /**
         * 设备产品型号
         */
        var productType: ProductType = ProductType.ROUTER_XR2142T
) : IDeviceInfo {
    /**
     * 设备管理模式
     */
    override var deviceManagementMode = HomeDeviceManagementMode.BINDING
    /**
     * 是否绑定成功
     */
    var isBindingSuccess = true
    /**
     * 如果绑定失败此code、会有值
     */
    var code = ApiErrorCode.UNKNOWN.code
    /**
     * 错误原因
     */
    var failMsg = ApiErrorCode.UNKNOWN.msg


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MifonHomeBindingDeviceBean) return false

        // Body fields are ignored here, so changing only the success flag, code or failMsg leaves
        // equality unchanged.
        if (this.deviceMac != other.deviceMac) return false
        if (this.isBindingFinish != other.isBindingFinish) return false
        if (this.productType != other.productType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceMac.hashCode()
        // Uses the same three fields as equals, combined with multiplier 31, so equal beans always
        // share a hash; true adds 1, false adds 0.
        result = result * 31 + (if (isBindingFinish) 1 else 0)
        result = result * 31 + productType.hashCode()
        return result
    }

    /**
     * Unlike equals, this also prints the mode and the outcome fields.
     */
    override fun toString(): String {
        return "MifonHomeBindingDeviceBean(deviceMac='$deviceMac', isBindingFinish=$isBindingFinish, productType=$productType, deviceManagementMode=$deviceManagementMode, bindingSuccess=$isBindingSuccess, code=$code, failMsg='$failMsg')"
    }


}
