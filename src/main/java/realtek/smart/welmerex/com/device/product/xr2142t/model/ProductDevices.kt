package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 列表项 类型
 * 0 -- 父节点
 * 1 -- 子节点
 * 2 -- 分隔线/间隔条/分割线
 * 4 -- 头部
 * 5 -- 尾部
 */
const val TYPE_LEVEL_PARENT = 0
const val TYPE_LEVEL_CHILD = 1
const val TYPE_LEVEL_DIVIDER = 2
/**
 * Value 3 is unused, so item types jump from divider 2 to header 4.
 */
const val TYPE_LEVEL_HEADER = 4
const val TYPE_LEVEL_FOOTER = 5
