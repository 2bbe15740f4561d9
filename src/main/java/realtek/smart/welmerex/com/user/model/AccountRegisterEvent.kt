package realtek.smart.welmerex.com.user.model

import realtek.smart.welmerex.com.core.util.IRxBusEvent

//注册事件
data class AccountRegisterEvent(
    //登录状态
    val login: Boolean = false,
    //账号
    val account: String = "",
    //密码
    val password: String = ""
) : IRxBusEvent
