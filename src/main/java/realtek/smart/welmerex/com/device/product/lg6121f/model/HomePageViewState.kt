/*
 * Eight home page states: loading, connection modes including bridge variants, and remote offline.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class HomePageViewState {
    Loading,
    Cellular,
    Wired,
    WifiRelay,
    Bridge,
    BridgeWired,
    BridgeCellular,
    RemoteOffline
}
