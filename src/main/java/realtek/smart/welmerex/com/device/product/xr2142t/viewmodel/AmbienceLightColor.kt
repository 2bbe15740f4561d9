package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

/**
 * 氛围灯颜色
 */
enum class AmbienceLightColor(val color : String) {
    /** 绿色 */
    Green("5"),

    /** 黄色 */
    Yellow("1"),

    /** 紫色 */
    Purple("2"),

    /** 蓝色 */
    Blue("4")
}
