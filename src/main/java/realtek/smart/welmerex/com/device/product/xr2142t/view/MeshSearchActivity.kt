/*
 * Shows a searching animation while polling the view model once a second for child routers, and
 * lists them in a horizontal grid. initData seeds mCachedRouters with the routers already known,
 * which picks the first panel and fills the adapter when polling is subscribed. Each tick then
 * drops routers whose MAC matches a cached one. The first tick that leaves any router appends
 * those routers to the list, stops polling and finishes after a delay; otherwise polling runs out
 * and the screen finishes at once. Either way an X1MeshSearchEvent carries mFoundNewRouter to
 * listeners before the activity closes.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.model.MeshTopologyBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.X1MeshSearchEvent
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.MeshViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.widget.RingDiffusionView

class MeshSearchActivity : BaseMifonActivity() {

    private lateinit var mRingDiffusionView: RingDiffusionView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSearchDevicesVg: ViewGroup
    private lateinit var mStartSearchingVg: ViewGroup

    private lateinit var mSearchAdapter: MeshSearchAdapter

    private val mViewModel by viewModels<MeshViewModel>()
    /**
     * Routers already seen, compared by MAC; seeded in initData and grown after every tick, so
     * later ticks count only unseen MACs as new.
     */
    private val mCachedRouters = ArrayList<Xr2142tTopology.ChildRouter>()

    /**
     * Set only when a tick finds an unseen router; it is the value posted in X1MeshSearchEvent.
     */
    private var mFoundNewRouter = false

    override fun getContentLayoutId(): Int {
        return R.layout.x1_mesh_search_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mRingDiffusionView = findViewById(R.id.ring_diffusion_view_search_child_router)
        mStartSearchingVg = findViewById(R.id.ll_start_searching_devices)
        mSearchDevicesVg = findViewById(R.id.fl_search_for_devices)
        mRecyclerView = findViewById(R.id.recycler_view_child_router)

        // Starts as one horizontal row; it is switched to two rows once the list reaches three
        // items.
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        mSearchAdapter = MeshSearchAdapter(mutableListOf())
        mRecyclerView.adapter = mSearchAdapter
    }

    override fun initData() {
        super.initData()
        mRingDiffusionView.startAnim()

        // Must run before startSearchingDevice, whose doOnSubscribe builds the first list from
        // this cache.
        mCachedRouters.addAll(mViewModel.getChildRouters())
        if (mCachedRouters.isNotEmpty()) {
            updateViewShowState(SEARCH_FOUND)
        } else {
            updateViewShowState(SEARCH_START)
        }

        startSearchingDevice()
    }

    private fun updateViewShowState(state: Int) {
        if (state == SEARCH_START) {
            mStartSearchingVg.visibility = View.VISIBLE
            mSearchDevicesVg.visibility = View.GONE
        } else if (state == SEARCH_FOUND) {
            mStartSearchingVg.visibility = View.GONE
            mSearchDevicesVg.visibility = View.VISIBLE
        }
    }

    private fun startSearchingDevice() {
        // Declared before it is assigned so the onNext lambda can dispose its own subscription;
        // ticks reach the main thread only after this method has returned, so the variable is set
        // by then.
        var subscription: Disposable? = null
        subscription = Observable.interval(1, TimeUnit.SECONDS)
            .takeWhile {
                // Ticks are numbered from 0, so ticks 0 through 149 pass, one per second, and the
                // stream completes when tick 150 arrives.
                it < (150 / 1)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs once at subscription, before the first tick, so the cached routers are
                // shown straight away.
                val topologyList = mutableListOf<MeshTopologyBean>()
                for (router in mCachedRouters) {
                    topologyList.add(
                        MeshTopologyBean(
                            MacAddressUtils.formatMac(router.mac),
                            router.name ?: "",
                            "子" + router.routerNumber,
                            DeviceHelper.getChildRouterAccessTypeForTopology(router.childRouterAccessType),
                            router.deviceType
                        )
                    )
                }

                // For example, three cached routers switch the grid to two horizontal rows, while
                // one or two keep the single row.
                if (topologyList.size >= 3) {
                    mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL)
                }

                mSearchAdapter.setList(topologyList)
            }
            .subscribe({
                // The returned list is pruned in place by iterator.remove, leaving only routers
                // whose MAC matches no cached router.
                val childRouters = mViewModel.getChildRouters()
                val iterator = childRouters.iterator()
                while (iterator.hasNext()) {
                    val childRouter = iterator.next()
                    val mac = childRouter.mac
                    for (old in mCachedRouters) {
                        //校验是否是新路由器
                        if (MacAddressUtils.macCompare(mac, old.mac)) {
                            iterator.remove()
                            break
                        }
                    }
                }

                // On the first tick with an unseen router, show the list panel, append the new
                // items to those the adapter already holds, and stop polling.
                if (childRouters.isNotEmpty()) {
                    mFoundNewRouter = true
                    updateViewShowState(SEARCH_FOUND)
                    val topologyList = mutableListOf<MeshTopologyBean>()
                    for (router in childRouters) {
                        topologyList.add(
                            MeshTopologyBean(
                                MacAddressUtils.formatMac(router.mac),
                                router.name ?: "",
                                "子" + router.routerNumber,
                                DeviceHelper.getChildRouterAccessTypeForTopology(router.childRouterAccessType),
                                router.deviceType
                            )
                        )
                    }

                    val data = mSearchAdapter.data
                    data.addAll(topologyList)
                    if (data.size >= 3) {
                        mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL)
                    }
                    mSearchAdapter.setList(data)

                    // Disposing stops further ticks and also prevents onComplete, so the finish
                    // comes from the 3000 ms delay below instead.
                    subscription?.dispose()

                    delayFinishSearchingDevice()
                }

                // Adds only the unseen routers, keeping the cache in step with the list; on ticks
                // that find nothing new this adds nothing.
                mCachedRouters.addAll(childRouters)


            }, {

            }, {
                // Reached only when the ticks run out without the subscription being disposed, so
                // mFoundNewRouter is still false here.
                finishSearchingDevice()
            })
        subscription?.addTo(mCompositeDisposable)
    }

    private fun finishSearchingDevice() {
        // Stops a second post and finish when the activity is already closing, for example if the
        // user leaves during the 3000 ms delay.
        if (isFinishing) {
            return
        }
        RxBus.get().post(X1MeshSearchEvent(mFoundNewRouter))
        finish()
    }

    private fun delayFinishSearchingDevice() {
        delay(3000) {
            finishSearchingDevice()
        }
    }

    companion object {
        private const val SEARCH_START = 1
        private const val SEARCH_FOUND = 2
    }

}
