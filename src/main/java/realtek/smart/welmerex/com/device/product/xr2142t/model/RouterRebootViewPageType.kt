package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 详情 视图切换 类型
 */
enum class RouterRebootViewPageType {
    /**
     * One screen switches among these three views: reboot, timed reboot, and weekday selection.
     */
    Reboot, RebootTimed, EffectiveDay
}
