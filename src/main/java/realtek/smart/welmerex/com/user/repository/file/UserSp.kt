/*
 * Holds per-user values as singleton properties, each backed by a key-value delegate under its own
 * string key.
 */
package realtek.smart.welmerex.com.user.repository.file

import realtek.smart.welmerex.com.core.util.KVIntDelegate
import realtek.smart.welmerex.com.core.util.KVStringDelegate

object UserSp{
    var token by KVStringDelegate("Token")

    var username by KVStringDelegate("Username")

    var loginName by KVStringDelegate("LoginName")

    var password by KVStringDelegate("Password")

    var areaName by KVStringDelegate("AreaName")

    var areaCode by KVStringDelegate("AreaCode")

    var familyId by KVIntDelegate("FamilyId")

    /**
     * Unlike the other properties here, it passes an explicit default.
     */
    var ignoreAppVersion by KVStringDelegate("IgnoreAppVersion", "")

}
