package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * Two states cover binding availability and two cover the unbound case, default or querying.
 */
enum class FunGameState {
    ACCOUNT_BINDING_ENABLED,        //账号绑定可用
    ACCOUNT_BINDING_DISABLED,       //账号绑定不可用
    ACCOUNT_UNBINDING_DEFAULT,      //账号未绑定 默认
    ACCOUNT_UNBINDING_QUERYING,    //账号未绑定 查询中
}
