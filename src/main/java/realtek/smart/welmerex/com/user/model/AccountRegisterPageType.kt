package realtek.smart.welmerex.com.user.model

//账号注册/登录页面类型
enum class AccountRegisterPageType {
    //账号页
    Account,
    //验证码页
    Code,
    //密码页
    Password
}
