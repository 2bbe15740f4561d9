package realtek.smart.welmerex.com.device.product.lg6121f.model

/**
 * Selects which codes the user must enter to unlock the SIM.
 */
enum class SimLockType {
    /**
     * User inputs the pin code
     */
    PIN,
    /**
     * User inputs the puk code
     */
    PUK,
    /**
     * User inputs the puk code and a new pin code
     */
    PIN_RESET
}
