package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

/**
 * 氛围灯律动模式
 */
enum class AmbienceLightRhythm(val rhythm : String) {

    /** 平 */
    Peace("10"),

    /** 快速 */
    Fast("7"),

    /** 快 */
    Swift("4"),

    /** 闪 */
    Flash("1")
}
