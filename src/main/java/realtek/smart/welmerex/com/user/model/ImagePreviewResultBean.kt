/*
 * Serializable preview result: a type, SINGLE by default, plus an image list.
 */
package realtek.smart.welmerex.com.user.model

import java.io.Serializable

data class ImagePreviewResultBean(
    val type: ImagePreviewType = ImagePreviewType.SINGLE,
    val imageBeans: List<ImageBean> = arrayListOf()
) : Serializable {

}
