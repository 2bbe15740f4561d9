/*
 * Enumerates five view states for the product detail page.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class ProductDetailPageViewState {
    Cellular,
    Wired,
    Bridge,
    WifiRelay,
    Offline
}
