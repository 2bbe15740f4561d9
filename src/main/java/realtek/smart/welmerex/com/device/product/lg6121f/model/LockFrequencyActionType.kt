/*
 * Pairs each lock-frequency action with the string code it carries.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class LockFrequencyActionType(val action: String) {

    CREATE("1"),

    UPDATE("0"),

    DELETE("2");

}
