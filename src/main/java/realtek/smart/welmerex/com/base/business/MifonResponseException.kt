package realtek.smart.welmerex.com.base.business

/**
 * 当前业务需要需要的异常
 */
class MifonResponseException(val response: BaseMifonResponse, extraMsg: ApiExceptionBean? = null) : ApiException(extraMsg)
