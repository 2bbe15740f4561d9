package realtek.smart.welmerex.com.base.business

/**
 * 游客模式快速失败使用的异常
 */
class MifonVisitorModeFastFailException(val msg: String = "游客模式快速失败"):
    ApiException(null, msg)
