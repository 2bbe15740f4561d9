/*
 * Holds ambience light state as four raw strings that Gson reads and writes under the serialized
 * names. Each is* method compares one field with a fixed code. A null or unlisted value therefore
 * makes every test on that field return false.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AmbienceLightInfo(
    @SerializedName(value = "LedCoLor")
    var ledCoLor: String? = null,
    @SerializedName(value = "LedLight")
    var ledLight: String? = null,
    @SerializedName(value = "LedSwitch")
    var ledSwitch: String? = null,
    @SerializedName(value = "LedWorkMode")
    var ledWorkMode: String? = null
) : QuickInstallData(), Serializable {

    /**
     * 当前颜色为绿色
     */
    fun isGreen(): Boolean = ledCoLor == "5"

    /**
     * 当前颜色为黄色
     */
    fun isYellow(): Boolean = ledCoLor == "1"

    /**
     * 当前颜色为蓝
     */
    fun isBlue(): Boolean = ledCoLor == "4"

    /**
     * 当前颜色为紫
     */
    fun isPurple(): Boolean = ledCoLor == "2"

    /**
     * 安静模式
     */
    fun isPeace() = ledLight == "10"

    /**
     * 急速模式
     */
    fun isFast() = ledLight == "7"

    /**
     * 迅速模式
     */
    fun isSwift() = ledLight == "4"

    /**
     * 闪烁模式
     */
    fun isFlash() = ledLight == "1"


    /**
     * 灯是否开启
     */
    fun isEnable() = ledSwitch == "1"

    /**
     * Writes the same "1"/"0" codes that isEnable reads, so afterwards isEnable() returns b.
     */
    fun setEnable(b: Boolean) {
        ledSwitch = if (b) "1" else "0"
    }

    /**
     * 灯模式为 照明灯模式
     */
    fun isLighting() = ledWorkMode == "0"

    /**
     * 灯模式为 律动模式
     */
    fun isRhythm() = ledWorkMode == "1"

}
