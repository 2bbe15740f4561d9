package realtek.smart.welmerex.com.user.model

//修改页面类型
enum class AccountChangePageType {
    //修改密码页
    Password,
    //更改账号页
    Account
}
