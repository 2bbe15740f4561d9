/*
 * Applies a topology load result to the home activity. On success it may start view-model work and
 * topology observation. It then converts the response to an entity and derives the home data, page
 * state, banner state and status texts from that entity. On failure it marks the page as remote
 * offline.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomePageViewState
import realtek.smart.welmerex.com.device.product.lg6121f.repository.toEntity

internal class TopologyLoadedHandler(
    private val needsObserver: Boolean,
    private val activity: HomeActivity
) : (Boolean, TopologyResponse?) -> Unit {

    override fun invoke(isSuccess: Boolean, response: TopologyResponse?) {
        if (isSuccess) {
            // Fixed at construction, so only handlers built with needsObserver true start work and
            // change observation.
            if (this.needsObserver) {
                this.activity.mViewModel.startWork()
                this.activity.onTopologyChanged()
            }
            // A successful result must carry a response, because a null one throws here.
            val topology = response!!.toEntity()
            this.activity.mHomeViewBean = this.activity.mViewModel.getHomeViewData(topology)
            this.activity.mPageViewState = this.activity.mViewModel.getHomePageViewState(topology)
            this.activity.mBannerViewState = this.activity.mViewModel.getHomeBannerViewState(topology)
            this.activity.mJoinUpDeviceView.setText(this.activity.mViewModel.getOnlineDevice())
            // INVISIBLE keeps the flight-mode indicator's layout space while it is hidden.
            this.activity.mMobileNetworkFlightView.setVisibility(if (topology.main.isFlightMode()) View.VISIBLE else View.INVISIBLE)
            this.activity.mMobileNetworkView.setText(this.activity.mViewModel.getMobileNetworkState(topology))
            this.activity.mAccessTypeView.setText(this.activity.mViewModel.getProductAccessType())
        } else {
            this.activity.mPageViewState = HomePageViewState.RemoteOffline
        }
    }
}
