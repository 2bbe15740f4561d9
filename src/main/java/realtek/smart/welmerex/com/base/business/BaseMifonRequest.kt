/*
 * Base request carrying the user token, the generator's next sequence id and the app version, each
 * captured once at construction; clearToken later blanks only the token.
 */
package realtek.smart.welmerex.com.base.business

import realtek.smart.welmerex.com.base.utils.app
import realtek.smart.welmerex.com.core.util.PackageUtils
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator

open class BaseMifonRequest {
    private var token: String = ProviderManager.userProvider.token
    private val operatorId: String = SequenceIdGenerator.getInstance().next()
    private val appVersion: String = PackageUtils.getAppVersionName(app())

    fun clearToken() {
        token = ""
    }
}
