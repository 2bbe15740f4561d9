/*
 * Opens the screen for choosing a product category to add, starting it from the shared context.
 */
package realtek.smart.welmerex.com.device.config.manager

import android.content.Intent
import realtek.smart.welmerex.com.base.utils.ctx

object ConfigUserManager {

    /**
     * 跳转到用户产品管理页面
     */
    fun addProduct() {
        ctx().startActivity(Intent(ctx(), ConfigUserManagerActivity::class.java))
    }
}
