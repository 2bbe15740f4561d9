/*
 * Binds one selectable device row in the parental-controls device list. The item is cast to the
 * device bean, then the check state, name, formatted MAC and the visibility of the rule label are
 * written to the row's views.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.text.TextUtils

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.BaseParentalControlsProvider
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsItemViewType
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDeviceItemBean
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonCheckView

class ParentalControlsRuleDeviceProvider : BaseItemProvider<BaseParentalControlsProvider>() {

    override val itemViewType: Int = ParentalControlsItemViewType.ITEM.ordinal

    override val layoutId: Int = R.layout.lg6121f_parental_controls_rule_device_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseParentalControlsProvider) {
        // The cast assumes only ITEM-type entries reach this provider; any other subclass of the
        // base type throws ClassCastException.
        val deviceBean = item as ParentalControlsRuleDeviceItemBean
        helper.getView<MFCommonCheckView>(R.id.iv_check)
                .setChecked(deviceBean.isChecked)

        helper.setText(R.id.tv_device_name, deviceBean.apiDevice.name ?: "")
        // uppercase applies to the whole string, prefix included, so any letters in the formatted
        // MAC show as capitals.
        val mac = "MAC：${MacAddressUtils.formatMac(deviceBean.apiDevice.mac)}".uppercase()
        helper.setText(R.id.tv_device_mac, mac)
        // TextUtils.isEmpty treats null and an empty string alike, so a device with no id hides
        // the rule label and a device with an id shows it.
        if (TextUtils.isEmpty(deviceBean.apiDevice.id)) {
            helper.setGone(R.id.tv_device_rule, true)
        } else {
            helper.setGone(R.id.tv_device_rule, false)
        }
    }
}
