package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 详情 视图界面 类型
 */
enum class WifiTimedViewPageType {
    /**
     * The timed screen switches among timer, period, and weekday-selection views.
     */
    Timed, Period, EffectiveDay
}
