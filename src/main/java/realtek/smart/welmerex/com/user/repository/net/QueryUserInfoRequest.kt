/*
 * Request body naming a user by area code and login name.
 */
package realtek.smart.welmerex.com.user.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class QueryUserInfoRequest(var areaCode: String, val loginName: String): BaseMifonRequest()
