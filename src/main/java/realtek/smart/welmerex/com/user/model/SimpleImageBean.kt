package realtek.smart.welmerex.com.user.model

/**
 *  @PackageName: realtek.smart.welmerex.com.user.model
 *  @Description: 简单图片 bean
 */
data class SimpleImageBean(
    val path: String,
    val type: SimpleImageFromType
)
