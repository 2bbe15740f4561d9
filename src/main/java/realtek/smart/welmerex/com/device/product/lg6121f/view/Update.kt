/*
 * Declares a file-private compile-time flag that is set to false.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

private const val mUpdateTest = false
