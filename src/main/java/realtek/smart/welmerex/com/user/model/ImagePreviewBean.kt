/*
 * Wraps an ImageBean with a preview selection flag kept separate from the bean's own.
 */
package realtek.smart.welmerex.com.user.model

data class ImagePreviewBean(
        val imageBean: ImageBean,
        var selected: Boolean = false
)
