/*
 * Implementers return true when they consume a back press; the default returns false.
 */
package realtek.smart.welmerex.com.core.base.contract;

public interface IBackPressed {
    default boolean onBackPressed() {
        return false;
    }
}
