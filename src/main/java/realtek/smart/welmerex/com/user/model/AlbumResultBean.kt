/*
 * Serializable id and name pair; both fields are mutable.
 */
package realtek.smart.welmerex.com.user.model

import java.io.Serializable

data class AlbumResultBean(
    var id: String,
    var name: String=""
): Serializable
