package realtek.smart.welmerex.com.user.model

//账号输入最小长度
const val ACCOUNT_PHONE_PWD_MIN_LENGTH = 6
//账号输入最大长度
const val ACCOUNT_PHONE_PWD_MAX_LENGTH = 16
