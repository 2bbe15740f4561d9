/*
 * Takes a Throwable and does nothing with it, returning Unit.
 */
package realtek.smart.welmerex.com.base.utils

object PreventItemChildClickErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(t: Throwable) {
    }
}
