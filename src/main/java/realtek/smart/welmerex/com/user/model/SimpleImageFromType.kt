package realtek.smart.welmerex.com.user.model

/**
 *  @PackageName: realtek.smart.welmerex.com.user.model
 *  @Description: 简单图片来源类型
 */
enum class SimpleImageFromType {
    /**
     * Tells where a SimpleImageBean path came from: CAMERA for a camera shot, COMMON for the rest.
     */
    CAMERA,
    COMMON
}
