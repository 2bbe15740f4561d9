package realtek.smart.welmerex.com.user.model

//APP分享的目标平台
enum class AppSharePlatform {
    //QQ社区
    QQ,
    //微信好友
    WeChat,
    //微信朋友圈
    WechatMoments
}
