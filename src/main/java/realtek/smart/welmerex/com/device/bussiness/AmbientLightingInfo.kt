package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * 氛围灯信息类
 */
data class AmbientLightingInfo(
    /**
     * LED 灯颜色:0:预留 1：黄色 2：紫色 3：红色，4：蓝色，5：绿色,
     */
    @SerializedName(value = "LedColor")
    var color: String = "1",
    /**
     * LED 灯开关标志：0:close,1:open
     */
    @SerializedName(value = "LedSwitch")
    var ledSwitch: String = "1",
    /**
     * LED 灯光亮度：0:常亮，1:闪烁，4:快速模式，7:急速模式，10:安静模式
     */
    @SerializedName(value = "LedLight")
    var lightLevel: String = "0"
)
