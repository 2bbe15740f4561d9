package realtek.smart.welmerex.com.user.model

/**
 * @PackageName: realtek.smart.welmerex.com.user.model
 * @Description: 简单帮助类
 */
object UserDebugHelper {
    /**
     * Compile-time constants, so branches on these flags are fixed at build time and changing them
     * needs a rebuild.
     */
    const val registerDebug = false //注册调试开关
    const val resetDebug = false //重置调试开关
}
