/*
 * Declares two constants at file level: a public flag set to false and a private 150L value.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

const val MESH_TEST = false

private const val SEARCH_TIME = 150L
