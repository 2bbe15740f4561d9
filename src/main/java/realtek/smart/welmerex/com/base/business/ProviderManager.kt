/*
 * Gives typed access to three providers; each getter calls ARouterManager.getProvider on every
 * read and caches nothing here.
 */
package realtek.smart.welmerex.com.base.business

object ProviderManager {

    val appProvider: IAppProvider
        get() = ARouterManager.getProvider(IAppProvider::class.java)

    val userProvider: IUserProvider
        get() = ARouterManager.getProvider(IUserProvider::class.java)

    val deviceProvider: IDeviceProvider
        get() = ARouterManager.getProvider(IDeviceProvider::class.java)
}
