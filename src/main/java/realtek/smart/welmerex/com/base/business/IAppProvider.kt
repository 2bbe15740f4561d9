/*
 * ARouter provider contract for app-level navigation and update checks.
 */
package realtek.smart.welmerex.com.base.business

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppProvider : IProvider {
    fun jumpToAppMain()
    fun jumpToSplash()
    fun checkAppUpdate()
}
