/*
 * Receives an upload's object key on success, its progress, or an OssErrorCode on failure.
 */
package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.OssErrorCode

interface OssUploadCallback {
    fun onSuccess(objectKey: String)
    fun onProgress(progress: Int)
    fun onFail(error: OssErrorCode)
}
