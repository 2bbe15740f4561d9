/*
 * Waits until the router reports its uplink as connected, then confirms with a toast, broadcasts
 * ConfigInsertCableEvent on RxBus and closes itself. initData subscribes to the view model's
 * status stream. Each emission whose upLinkState is "1" triggers that sequence, while other values
 * and any errors leave the screen open.
 */
package realtek.smart.welmerex.com.device.config.binding

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.ConfigInsertCableEvent
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ConfigSimpleInsertCableActivity : BaseMifonActivity() {

    override fun getContentLayoutId(): Int = R.layout.config_simple_insert_cable_activity

    private val mViewModel: ConfigManagerViewModel by viewModels()

    override fun initData() {
        super.initData()
        mViewModel.checkCycledRouterUpLinkStatus()
            .subscribe({
                // The literal comes first so a null upLinkState compares false instead of
                // throwing; data itself is asserted non-null.
                if ("1" == it.data!!.upLinkState) {
                    ToastUtils.toastSuccess(strRes(R.string.product_router_loading_detect_success))
                    RxBus.get().post(ConfigInsertCableEvent())
                    finishDelayed(200L)
                }
            }, {
                // errors are ignored
            }).addTo(mCompositeDisposable);
    }
}
