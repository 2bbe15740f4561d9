/*
 * Traffic size units in ascending order, each carrying its display label.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

/**
 * 流量单位
 * @property unit String 显示的单位
 */
enum class CellularTrafficUnit(val unit: String) {
    KB("KB"),
    MB("MB"),
    GB("GB"),
    TB("TB")
}
