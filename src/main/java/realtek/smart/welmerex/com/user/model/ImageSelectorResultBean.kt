/*
 * Serializable selector result: a required maxCount and an image list, empty by default.
 */
package realtek.smart.welmerex.com.user.model

import java.io.Serializable

data class ImageSelectorResultBean(
    val maxCount: Int,
    val imageBeans: List<ImageBean> = arrayListOf()
) : Serializable {

}
