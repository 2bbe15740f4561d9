package realtek.smart.welmerex.com.user.model

//重置页面类型
enum class AccountResetPageType {
    //重置账号页
    Account,
    //重置账号验证页
    Code,
    //重置密码页
    Password
}
