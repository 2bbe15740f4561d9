/*
 * Holds a task that yields an SnResponse reply and runs it afresh on every invoke, so nothing is
 * cached between calls.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * Adds no behaviour; it only runs the given work and returns its result unchanged.
 */
internal class SnInfoFunctional(private val work: () -> QuickInstallResponse<SnResponse>) :
    Function0<QuickInstallResponse<SnResponse>> {
    override fun invoke(): QuickInstallResponse<SnResponse> {
        return work()
    }
}
