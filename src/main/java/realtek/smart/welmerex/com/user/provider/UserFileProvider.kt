/*
 * Subclasses the AndroidX FileProvider without changes, giving this module its own provider class.
 */
package realtek.smart.welmerex.com.user.provider

import androidx.core.content.FileProvider

class UserFileProvider : FileProvider()
