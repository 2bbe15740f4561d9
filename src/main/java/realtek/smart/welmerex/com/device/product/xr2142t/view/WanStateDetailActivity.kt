/*
 * Shows the WAN IP and subnet mask from intent extras in two item views, which are looked up in
 * initWidgets and filled in initData.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.text.TextUtils
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.widget.DeviceItemView

class WanStateDetailActivity : BaseMifonActivity() {
    companion object{
        const val KEY_IP = "Ip"
        const val KEY_SUBNET = "Subnet"
    }
    /**
     * Read lazily on first use; a missing extra becomes an empty string.
     */
    private val ipTxt by lazy { intent.getStringExtra(KEY_IP)?:"" }
    private val subnetTxt by lazy { intent.getStringExtra(KEY_SUBNET)?:"" }
    private lateinit var mIpView: DeviceItemView
    private lateinit var mSubnetMaskView: DeviceItemView

    override fun getContentLayoutId(): Int {
        return R.layout.x1_wan_state_detail_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mIpView = findViewById(R.id.device_item_ip)
        mSubnetMaskView = findViewById(R.id.device_item_subnet)
    }

    /**
     * Uses the lateinit views, so initWidgets must run first or access throws
     * UninitializedPropertyAccessException.
     */
    override fun initData() {
        super.initData()
        // An empty value skips setDescText, so the item keeps its description from the layout.
        if (!TextUtils.isEmpty(ipTxt)){
            mIpView.setDescText(ipTxt)
        }

        if (!TextUtils.isEmpty(subnetTxt)){
            mSubnetMaskView.setDescText(subnetTxt)
        }
    }
}
