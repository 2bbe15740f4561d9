/*
 * Tags carrier aggregation sections and nodes as UP, DOWN or NETWORK.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class CarrierAggregationState {
    UP, DOWN, NETWORK
}
