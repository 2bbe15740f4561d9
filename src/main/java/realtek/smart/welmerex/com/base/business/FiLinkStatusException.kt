/*
 * ApiException that also carries a localInvoke flag alongside the optional bean.
 */
package realtek.smart.welmerex.com.base.business

class FiLinkStatusException(
    val localInvoke: Boolean,
    exceptionBean: ApiExceptionBean? = null
) : ApiException(exceptionBean)
