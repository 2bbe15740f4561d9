/*
 * Adapts the OSS SDK's put-object completion callback to an OssUploadCallback. On success it logs
 * the result and forwards the object key. On failure it merges the client and service exceptions
 * into one code and message and reports OssErrorCode.UNKNOWN. The listener may be null, in which
 * case outcomes are only logged.
 */
package realtek.smart.welmerex.com.user.repository.net

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import realtek.smart.welmerex.com.base.business.OssErrorCode
import realtek.smart.welmerex.com.core.util.DLog

class UploadImageCallback(private val callback: OssUploadCallback?) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
        DLog.d("OssService", "UploadSuccess")
        DLog.d("OssService", result.eTag)
        DLog.d("OssService", result.requestId)
        callback?.onSuccess(request.objectKey)
    }

    override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
        var code = ""
        var errorMsg = ""

        // 请求异常
        clientExcepion?.apply {
            DLog.d("OssService", toString())
            code = "-3"
            errorMsg = toString()
        }

        // This check runs after the client exception, so when both are present the service error
        // code and text replace "-3" and the client text.
        serviceException?.let {
            // 服务异常
            DLog.d("OssService", "ErrorCode\uff1a" + it.errorCode)
            DLog.d("OssService", "RequestId\uff1a" + it.requestId)
            DLog.d("OssService", "HostId\uff1a" + it.hostId)
            DLog.d("OssService", "RawMessage\uff1a" + it.rawMessage)

            code = it.errorCode
            errorMsg = it.toString()
        }
        // Every failure is reported as UNKNOWN, with msg set to code and message; a client-only
        // error gives "-3: " followed by the exception text.
        val error = OssErrorCode.UNKNOWN
        error.msg = "$code: $errorMsg"

        callback?.onFail(error)

    }
}
