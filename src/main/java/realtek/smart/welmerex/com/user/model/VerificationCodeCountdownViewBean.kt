package realtek.smart.welmerex.com.user.model

/**
 * @PackageName: realtek.smart.welmerex.com.user.model
 * @Description: 验证码页面，倒计时数值改变类
 */
data class VerificationCodeCountdownViewBean(
    val isCountdown: Boolean,
    val currentValue: Long
)
