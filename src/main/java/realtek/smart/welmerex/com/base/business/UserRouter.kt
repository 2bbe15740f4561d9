/*
 * Route path constants for the user module; const lets annotations use them.
 */
package realtek.smart.welmerex.com.base.business

object UserRouter {
    const val sUserProvider = "/user/user-provider"
    const val sMifonMe = "/user/mifon-me-fragment"
    const val sLogin = "/user/login-activity"
}
