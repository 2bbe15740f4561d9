/*
 * Reads and writes the router's DHCP server setting through ProductServiceManager's service, with
 * a top loading indicator for each request. Both requests deliver on the Android main thread and
 * are added to a CompositeDisposable the caller passes in, so the caller controls their
 * cancellation. Reads report through dhcpLiveData; writes report success through a callback and
 * show failures only in the indicator.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Result
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DhcpServer
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class DhcpViewModel : AbstractProductViewModel() {

    /**
     * Holds either the fetched DhcpServer or the error that ended the read, so one observer
     * handles both outcomes.
     */
    val dhcpLiveData = MutableLiveData<Result<DhcpServer>>()

    fun getDhcpServerData(c: CompositeDisposable) {

        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading))

        ProductServiceManager.getService()
            .getDhcpServer("3", ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                loading.showSuccess(strRes(R.string.product_router_loading_success))
                dhcpLiveData.value = Result.success(it.data!!)
            }, Consumer {
                loading.showFail(strRes(R.string.product_router_loading_fail))
                // The raw Throwable is kept, so observers can check its type, e.g. ApiException.
                dhcpLiveData.value = Result.failure(it)
            })
            .addTo(c)

    }

    /**
     * type and enable are forwarded unchanged; success defaults to a no-op, and nothing is posted
     * to dhcpLiveData, so callers wanting fresh state must call getDhcpServerData again.
     */
    fun setDhcpServerData(
        c: CompositeDisposable, type: String, enable: String, success: () -> Unit = {}
    ) {

        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))

        ProductServiceManager.getService()
            .setDhcpServer(type, enable, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                loading?.showSuccess(R.string.product_router_loading_set_up_success)
                success.invoke()
            }, Consumer {
                // An ApiException shows its bean's msg when present, otherwise its code as text:
                // code 500 with null msg shows "500".
                if (it is ApiException) {
                    val exceptionBean = it.exceptionBean
                    loading?.showFail(exceptionBean?.msg ?: "${exceptionBean?.code}")
                } else {
                    // Every other error falls back to the generic set-up failure string.
                    loading?.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
            .addTo(c)
    }
}
