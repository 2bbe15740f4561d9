/*
 * Declares uploading a local image to a server path via callback.
 */
package realtek.smart.welmerex.com.user.repository.net

interface IOssService {
    fun uploadImage(localPath: String, servicePath: String, callback: OssUploadCallback)
}
