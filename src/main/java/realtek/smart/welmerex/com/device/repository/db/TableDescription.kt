/*
 * Keeps table and column names in one place so entities and DAO query strings use the same
 * identifiers. Renaming a constant changes every @Query that interpolates it.
 */
package realtek.smart.welmerex.com.device.repository.db

/**
 * 数据库表名，表列名，以及表的主键，以便多个实体共同使用
 */
const val TABLE_NAME_USER_DEVICE = "UserDevice"
const val TABLE_NAME_USER_PRODUCT_UPGRADE = "UserProductUpgrade"
const val TABLE_NAME_USER_PRODUCT_ATTR = "UserProductAttr"
const val TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS = "ProductPreferenceSettings"
const val TABLE_NAME_XR2142T_ROUTER_TOPOLOGY = "Xr2142tTopology"
const val TABLE_NAME_LG6121F_ROUTER_TOPOLOGY = "Lg6121fTopology"
const val TABLE_NAME_LG6121F_SMS_MESSAGE = "Lg6121fSmsMessage"

/**
 * These are used as column names in WHERE clauses. DAOs combine them, for example Username with
 * RouterMainMac to select one router's rows.
 */
const val PRIMARY_KEY_FAMILY_ID = "FamilyId"
const val PRIMARY_KEY_USERNAME = "Username"
const val PRIMARY_KEY_DEVICE_MAC = "DeviceMac"
const val PRIMARY_KEY_MAIN_PRODUCT_MAC = "ProductMainMac"
const val PRIMARY_KEY_MAIN_ROUTER_MAC = "RouterMainMac"
const val PRIMARY_KEY_ELEMENT_INDEX = "ElementIndex"

/**
 * 账户列的字段名
 */
const val COLUMN_ACCOUNT = "account"

/**
 * 按绑定时间进行排序的字段名
 */
const val ORDER_BY_BINDING_TIME = "BindingTime"
