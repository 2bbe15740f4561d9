package realtek.smart.welmerex.com.device.config

/**
 * Ignores the Boolean it receives, so invoking it has no effect.
 */
internal object ConfigManagerViewModelCheckProductConfiguredState1 : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {

    }
}
