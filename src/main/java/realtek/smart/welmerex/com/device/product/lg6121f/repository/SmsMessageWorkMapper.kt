/*
 * Emits the payload as a one-item Observable, or an error Observable carrying a tagged message. A
 * downstream `flatMap` or `retryWhen` therefore sees a missing payload as a failure.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndexList

/** 从响应中取出短信索引列表，为空时返回错误*/
internal object SmsMessageWorkMapper : (QuickInstallResponse<SmsMessageIndexList>) -> ObservableSource<out SmsMessageIndexList> {

    override fun invoke(p1: QuickInstallResponse<SmsMessageIndexList>): ObservableSource<out SmsMessageIndexList> {
        return if (p1.data != null) {
            // `data` is read again here after the null check, so the `!!` relies on it not
            // changing in between.
            Observable.just(p1.data!!)
        } else {
            Observable.error(Exception("City_SMS_UPDATE, sms response data is null"))
        }
    }


}
