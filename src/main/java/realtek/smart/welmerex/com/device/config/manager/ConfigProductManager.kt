/*
 * Routes a home-screen device to the home activity for its model. jumpToProductHomePage resolves
 * the product type from the model and stops for unknown models. Otherwise it copies the device
 * fields into a ProductHomeBean, with null text fields replaced by empty strings. It writes those
 * values to both the SharedPreferences store and the in-memory store, and only then starts the
 * activity. Because of this order, both stores already hold the selected product when the home
 * screen is launched.
 */
package realtek.smart.welmerex.com.device.config.manager

import android.content.Intent
import realtek.smart.welmerex.com.base.business.IProductHomeBean
import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProductHomeBean
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.getProductType
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.device.MifonHomeDeviceBean
import realtek.smart.welmerex.com.device.product.lg6121f.view.HomeActivity
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity
import realtek.smart.welmerex.com.device.repository.file.ProductManagerSp
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory

object ConfigProductManager {

    /**
     * 跳转页面
     */
    fun jumpToProductHomePage(bean: MifonHomeDeviceBean) {
        // An unknown model returns before anything is cached or launched, so both stores keep the
        // previously selected product.
        if (getProductType(bean.deviceModel) == ProductType.UNKNOWN) {
            return
        }
        // Nullable name, area code, WAN IP and WAN link mode become empty strings, while MAC,
        // model and online state are passed through unchanged.
        val iBean = ProductHomeBean(
            bean.deviceMac,
            bean.deviceName ?: "",
            bean.deviceModel,
            bean.areaCode ?: "",
            bean.isOnline,
            bean.wanIp ?: "",
            bean.wanLinkMode ?: "",
            false
        )
        setProductManagerData(iBean)
        // SR3101FA, SR3101FA_PLUS and SR5301ZA share X3HomeActivity, and every other known model
        // falls to the else branch and opens X5HomeActivity.
        when (getProductType(bean.deviceModel)) {
            ProductType.ROUTER_LG6121F ->  ctx().startActivity(
                Intent(ctx(), HomeActivity::class.java).apply {
                    // Only the LG6121F route adds this extra, and its key and value are the same
                    // string.
                    putExtra("FunctionFlag", "FunctionFlag")
                })
            ProductType.ROUTER_SR3101FA,
            ProductType.ROUTER_SR3101FA_PLUS,
            ProductType.ROUTER_SR5301ZA -> ctx().startActivity(Intent(ctx(), X3HomeActivity::class.java))
            else -> ctx().startActivity(Intent(ctx(), X5HomeActivity::class.java))
        }
    }

    /**
     * 2个仓库缓存数据
     */
    private fun setProductManagerData(bean: IProductHomeBean): ProductCategory {
        // SharedPreference
        ProductManagerSp.apply {
            // Online state and visitor mode are stored in their toString form, so readers of
            // either store get text rather than the original type.
            productMac = bean.productMac
            productType = bean.productType
            productArea = bean.productArea
            productPlatformName = bean.productName
            productOnline = bean.productOnline.toString()
            productWanIp = bean.productWanIp
            productWanLinkMode = bean.productWanLinkMode
            productVisitorMode = bean.productVisitorMode.toString()
        }
        // The memory store receives the same eight values in the same order, so a change to one
        // block needs the matching change in the other.
        ProductManagerMemory.apply {
            productMac = bean.productMac
            productType = bean.productType
            productArea = bean.productArea
            productPlatformName = bean.productName
            productOnline = bean.productOnline.toString()
            productWanIp = bean.productWanIp
            productWanLinkMode = bean.productWanLinkMode
            productVisitorMode = bean.productVisitorMode.toString()
        }
        // The category is read back from the memory store after the writes, so it reflects the
        // bean just saved.
        return ProductCategory(ProductManagerMemory.productType,ProductManagerMemory.productArea)
    }

}
