/*
 * Options for one product-service call: which invocation paths are enabled, the local socket and
 * remote timeouts in milliseconds, a pre-call device state check, and result error handling. Only
 * the two timeouts are var; the others are fixed at construction.
 */
package realtek.smart.welmerex.com.device.bussiness

class ProductServiceParameter(
    /**
     * 本地调用
     */
    val isLocalInvoke: Boolean = true,
    /**
     * 远程调用
     */
    val isRemoteInvoke: Boolean = false,
    /**
     * 本地 socket 连接超时时间（毫秒）
     */
    var soTimeout: Int = ProductService.DEFAULT_SO_TIMEOUT,
    /**
     * 远程调用前检测设备状态
     */
    val checkDeviceState: Boolean = true,
    /**
     * 处理结果异常
     */
    val handleResultException: Boolean = false,
    /**
     * 远程通讯调用超时时间
     */
    var remoteTimeout: Int = 20_000,
) {

    /**
     * Each factory returns a new instance, so changing its timeouts never touches another.
     * default() and defaultIgnoreError() switch both invoke flags off and differ only in
     * handleResultException. remote() is the only factory that enables remote invocation, and it
     * also skips the device state check.
     */
    companion object {

        /**
         * 默认（远程调用 + 错误处理）
         */
        fun default() = ProductServiceParameter(
            isLocalInvoke = false,
            handleResultException = true,
        )

        /**
         * 默认（错误不处理）
         */
        fun defaultIgnoreError() = ProductServiceParameter(
            isLocalInvoke = false,
        )

        /**
         * 配网（错误处理）
         */
        fun config() = ProductServiceParameter(
            handleResultException = true,
        )

        /**
         * 配网（错误不处理）
         */
        fun configIgnoreError() = ProductServiceParameter()

        /**
         * 强制远程调用
         */
        fun remote() = ProductServiceParameter(
            isLocalInvoke = false,
            isRemoteInvoke = true,
            checkDeviceState = false,
        )
    }
}
