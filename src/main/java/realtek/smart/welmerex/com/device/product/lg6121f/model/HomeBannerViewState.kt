/*
 * Seven banner states: normal, three SIM problems, day or month traffic limit, and local offline.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class HomeBannerViewState {
    Normal,
    SimEmpty,
    SimLoseEffective,
    SimLocked,
    MonthTrafficLimit,
    DayTrafficLimit,
    LocalOffline
}
