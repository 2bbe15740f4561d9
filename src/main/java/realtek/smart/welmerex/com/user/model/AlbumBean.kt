/*
 * Serializable, mutable album record grouping ImageBean items under an id and name.
 */
package realtek.smart.welmerex.com.user.model

import java.io.Serializable

data class AlbumBean(
    var id: String,
    var name: String = "",
    var imageBeans: MutableList<ImageBean> = ArrayList(),
    var selectedCounts: Int = 0
) : Serializable
