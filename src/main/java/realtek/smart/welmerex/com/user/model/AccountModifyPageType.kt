package realtek.smart.welmerex.com.user.model

//修改页面类型
enum class AccountModifyPageType {
    //设置页
    Account,
    //修改密码页
    Password
}
