/*
 * Multi-type list adapter that draws device, section and divider rows through one item provider
 * per row type. Its helpers scan the rows for checked device beans, for the hosting activity's cap
 * check and save.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.BaseParentalControlsProvider
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDeviceItemBean

class ParentalControlsRuleDeviceAdapter(data: MutableList<BaseParentalControlsProvider>) :
    BaseProviderMultiAdapter<BaseParentalControlsProvider>(data) {

    init {
        addItemProvider(ParentalControlsRuleDeviceProvider())
        addItemProvider(ParentalControlsRuleDeviceSectionProvider())
        addItemProvider(ParentalControlsRuleDeviceDividerProvider())
    }

    override fun getItemType(
        data: List<BaseParentalControlsProvider>,
        position: Int
    ): Int {
        // The row's itemViewType enum ordinal chooses which registered provider draws it.
        return data[position].itemViewType.ordinal
    }

    /**
     * 选中个数
     */
    fun getCheckedCount(): Int {
        // Counts only checked device beans and skips header and divider rows. The activity
        // compares this count with 8.
        var count = 0
        for (model in data) {
            if (model is ParentalControlsRuleDeviceItemBean && model.isChecked) {
                count++
            }
        }
        return count
    }

    /**
     * 选中的设备列表
     */
    fun getCheckedDevices(): List<ParentalControlsDeviceResponse.Device> {
        // Returns the beans' own apiDevice objects in list order, which places online devices
        // before offline ones as the activity builds the list.
        val requestDevices = arrayListOf<ParentalControlsDeviceResponse.Device>()
        for (model in data) {
            if (model is ParentalControlsRuleDeviceItemBean && model.isChecked) {
                requestDevices.add(model.apiDevice)
            }
        }
        return requestDevices
    }
}
