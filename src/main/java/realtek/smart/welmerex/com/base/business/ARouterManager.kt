/*
 * Looks up ARouter providers by interface class or by route path; the path form throws when
 * navigation returns null.
 */
package realtek.smart.welmerex.com.base.business

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

object ARouterManager {
    val router: ARouter = ARouter.getInstance()

    fun <T : IProvider> getProvider(cls: Class<T>): T = router.navigation(cls)

    fun <T> getProviderWithPath(path: String): T = (router.build(path).navigation() as? T)!!
}
