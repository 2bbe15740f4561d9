/*
 * Wraps a task that returns an SnResponse reply as a Function0; each call runs the wrapped task
 * once and returns its reply.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * Same pass-through as SnInfoFunctional; any difference lies only in how callers use the type.
 */
internal class SnInfoAction(private val work: () -> QuickInstallResponse<SnResponse>) :
    Function0<QuickInstallResponse<SnResponse>> {
    override fun invoke(): QuickInstallResponse<SnResponse> {
        return work()
    }
}
