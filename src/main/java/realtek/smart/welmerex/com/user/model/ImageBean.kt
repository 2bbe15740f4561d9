/*
 * Serializable image record holding path, album grouping and selection state; only path lacks a
 * default.
 */
package realtek.smart.welmerex.com.user.model

import java.io.Serializable

data class ImageBean(
    var id: Long = 0,
    var albumId: String = "",
    var albumName: String = "",
    var path: String,
    var selected: Boolean = false,
    var selectedCount: Int = 0,
    var title: String = ""
) : Serializable {

}
