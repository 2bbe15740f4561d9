/*
 * Names the user tables and key columns that the DAO queries interpolate.
 */
package realtek.smart.welmerex.com.user.repository.db

const val TABLE_NAME_USER = "UserInfo"

const val TABLE_NAME_USER_MESSAGE = "UserMessage"

// messageId 作为主键
const val PRIMARY_KEY_MESSAGE_ID = "MessageId"

// username 作为主键
const val PRIMARY_KEY_USERNAME = "Username"
