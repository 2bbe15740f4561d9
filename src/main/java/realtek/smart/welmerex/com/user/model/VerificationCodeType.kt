/*
 * Each verification code kind maps to a fixed string code, held in type.
 */
package realtek.smart.welmerex.com.user.model

/**
 * @PackageName: realtek.smart.welmerex.com.user.model
 * @Description: 验证码类型
 */
enum class VerificationCodeType(
    val type: String
) {
    Register("1"),
    Password("2"),
    Change("3"),
    Login("4"),
    WrittenOff("5")
}
