/*
 * Each upload becomes one asynchronous put request. Progress and the final outcome reach the
 * caller's callback, the outcome through UploadImageCallback.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/**
 * Uploads files into one bucket of the object store; the outcome comes back through the callback.
 */
class OssService(private val oss: OSS, private val bucket: String) : IOssService {

    override fun uploadImage(localPath: String, servicePath: String, callback: OssUploadCallback) {
        val request = PutObjectRequest(bucket, servicePath, localPath)
        // Reports whole percents, for example 512 of 2048 bytes gives 25; a total of 0 reports
        // nothing.
        request.setProgressCallback { _, currentSize, totalSize ->
            if (totalSize > 0) callback.onProgress((currentSize * 100 / totalSize).toInt())
        }
        oss.asyncPutObject(request, UploadImageCallback(callback))
    }
}
