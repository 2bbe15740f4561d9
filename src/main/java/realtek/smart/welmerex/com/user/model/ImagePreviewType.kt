/*
 * The modes an ImagePreviewResultBean can report; SINGLE is its default.
 */
package realtek.smart.welmerex.com.user.model

enum class ImagePreviewType {
    SINGLE,
    MULTIPLE,
    ALBUM
}
