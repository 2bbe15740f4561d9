/*
 * Bus event telling whether a mesh search found a new router.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import realtek.smart.welmerex.com.core.util.IRxBusEvent

class X1MeshSearchEvent(val hasNewRouter: Boolean) : IRxBusEvent{
}
