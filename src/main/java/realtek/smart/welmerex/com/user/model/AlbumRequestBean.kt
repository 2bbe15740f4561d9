/*
 * Serializable wrapper carrying a list of selected ImageBean items, empty by default.
 */
package realtek.smart.welmerex.com.user.model

import java.io.Serializable

data class AlbumRequestBean(
    val selectedBeans:List<ImageBean> = ArrayList()
): Serializable
