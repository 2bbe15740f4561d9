/*
 * Waits for the router's uplink to come up once the cable is plugged in. initData subscribes to
 * the view model's cycled uplink check. A result whose upLinkState is "1" shows a success toast,
 * posts ConfigInsertCableEvent and finishes after a delay. Any other state is ignored.
 */
package realtek.smart.welmerex.com.device.config.binding

import androidx.activity.viewModels

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigInsertCableEvent
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ConfigSafeInsertCableActivity : BaseConfigActivity() {
    private val mViewModel:ConfigManagerViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.config_safe_insert_cable_activity
    }

    override fun initData() {
        super.initData()
        mViewModel.checkCycledRouterUpLinkStatus().subscribe({
            // 检查上行
            if ("1" == it.data!!.upLinkState) {
                ToastUtils.toastSuccess(strRes(this,R.string.product_router_loading_detect_success))
                // 成功
                RxBus.get().post(ConfigInsertCableEvent())
                // The event is posted before this call, so the connection-method screen beneath
                // also closes and the flow moves past it.
                finishDelayed(200)
            }
        },{
        }).addTo(mCompositeDisposable)
    }


}
