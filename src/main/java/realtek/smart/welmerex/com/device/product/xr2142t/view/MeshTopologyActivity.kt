/*
 * Shows and toggles a mesh-network mode for a router using three panels (off, turning on, on), and
 * switchViewState keeps them in step. initWidgets builds the three panel objects and wires clicks.
 * initData starts in the off panel, then subscribes to topology updates from MeshViewModel and to
 * search events on RxBus; either can later move the screen to another panel. Turning mesh on shows
 * the turning-on panel beside the off panel and runs a tick-driven progress text, and the on panel
 * appears only once that progress reaches its end. All subscriptions go into the activity's
 * mCompositeDisposable, which onDestroy clears after stopping the progress ticker.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.model.MeshTopologyBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.X1MeshSearchEvent
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.MeshViewModel
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle
import realtek.smart.welmerex.com.widget.widget.SwitchView

class MeshTopologyActivity : BaseMifonActivity() {

    /**
     * Shared view model that makes the mesh on/off, topology, pairing and router-info calls; the
     * inner panels read from it too.
     */
    private val mViewModel: MeshViewModel by viewModels()

    /**
     * One object per panel. All three are created and bound in initWidgets, so using any of them
     * earlier throws the lateinit access error.
     */
    private lateinit var mMeshViewDisableState: MeshViewDisableState
    private lateinit var mMeshViewEnableState: MeshViewEnableState
    private lateinit var mMeshViewEnablingState: MeshViewEnablingState

    /**
     * Mirrors whether mesh is on. The click handler reads it to pick the turn-off or turn-on
     * dialog, and the code changes it only after a successful request or a topology update.
     */
    private lateinit var mMeshSwitchView: SwitchView

    override fun getContentLayoutId(): Int {
        return R.layout.x1_mesh_topology_activity
    }


    override fun initWidgets() {
        super.initWidgets()
        mMeshSwitchView = findViewById<SwitchView>(R.id.switch_x1_mesh_topology)
        mMeshViewDisableState = MeshViewDisableState()
        mMeshViewEnableState = MeshViewEnableState()
        mMeshViewEnablingState = MeshViewEnablingState()
        // Panels bind their views before the activity's clicks are wired;
        // MeshViewEnableState.initWidgets also wires its own clicks and adapter listener here.
        mMeshViewDisableState.initWidgets()
        mMeshViewEnableState.initWidgets()
        mMeshViewEnablingState.initWidgets()

        viewEvents()
    }

    override fun initData() {
        super.initData()
        // Starts unchecked in the off panel until the first topology result says otherwise. This
        // must run after initWidgets, because switchViewState touches all three panels.
        mMeshSwitchView.isChecked = false
        switchViewState(VIEW_STATE_DISABLE)

        // Both subscriptions can change the panel later, so they are set up only after the initial
        // state is in place.
        onTopologyChanged()
        handleRxBusEvent()
    }


    override fun onDestroy() {
        // Stops the progress ticker and writes its final text before the composite is cleared.
        // clear then disposes every subscription added with addTo, including the ticker and any
        // ensureAnim poller.
        mMeshViewEnablingState.finishAnim()
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    private fun viewEvents() {
        // throttleFirst drops further clicks within 500 ms of one taken, so a double tap opens a
        // single dialog.
        mMeshSwitchView.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    // Checked means mesh is on, so this branch offers turning it off. A failed
                    // offMesh leaves the switch and panels as they were.
                    if (mMeshSwitchView.isChecked) {
                        MFDialogUtils.showConfirmDialog(
                                "\u5173\u95ed\u540e\u4f1a\u5bfc\u81f4Wi-Fi\u65ad\u5f00\u8fde\u63a5",
                                "\u7ee7\u7eed",
                                "\u53d6\u6d88",
                                "\u8bf7\u4fdd\u8bc1\u624b\u673a\u59cb\u7ec8\u4e0e\u524d\u7f00\u540d\u4e3aMeltebex\u7684Wi-Fi\u8fde\u63a5\u6b63\u5e38\uff0c\u4ee5\u786e\u4fddAPP\u7684\u6b63\u5e38\u4f7f\u7528"
                        )
                                .sureClick {
                                    mViewModel.offMesh(mCompositeDisposable) { success ->
                                        if (success) {
                                            mMeshSwitchView.isChecked = false
                                            switchViewState(VIEW_STATE_DISABLE)
                                        }
                                    }
                                }
                                .show(this@MeshTopologyActivity)
                    } else {
                        MFDialogUtils.showConfirmDialog(
                                "\u5f00\u542f\u540e\u4f1a\u5bfc\u81f4Wi-Fi\u65ad\u5f00\u8fde\u63a5",
                                "\u7ee7\u7eed",
                                "\u53d6\u6d88",
                                "\u8bf7\u4fdd\u8bc1\u624b\u673a\u59cb\u7ec8\u4e0e\u524d\u7f00\u540d\u4e3aMeltebex\u7684Wi-Fi\u8fde\u63a5\u6b63\u5e38\uff0c\u4ee5\u786e\u4fddAPP\u7684\u6b63\u5e38\u4f7f\u7528"
                        )
                                .sureClick {
                                    // The turning-on panel is shown before the request starts, so
                                    // its ticker runs while onMesh is pending. It stays beside the
                                    // off panel (see switchViewState).
                                    switchViewState(VIEW_STATE_ENABLING)
                                    mViewModel.onMesh(mCompositeDisposable) { success ->
                                        if (success) {
                                            // let the progress animation run to its end before showing the topology
                                            mMeshViewEnablingState.ensureAnim {
                                                // The run reaches maxCount after about 120 × 666 ms
                                                // ≈ 80 s from its start, and ensureAnim adds 500 ms
                                                // more, so even a quick success shows the whole
                                                // progress run.
                                                mMeshSwitchView.isChecked = true
                                                switchViewState(VIEW_STATE_ENABLE)
                                            }
                                        } else {
                                            // On failure the turning-on panel is hidden, and its
                                            // hide also stops the ticker.
                                            switchViewState(VIEW_STATE_DISABLE)
                                        }
                                    }
                                }
                                .show(this@MeshTopologyActivity)
                    }
                }, {

                })
                .addTo(mCompositeDisposable)
    }

    private fun handleRxBusEvent() {
        // Reacts to mesh search events posted on RxBus. observeOn moves handling to the main
        // thread because the handler touches views and shows dialogs.
        RxBus.get().toObservable(X1MeshSearchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Events can arrive while the screen is closing; in that case no toast or
                    // dialog is shown.
                    if (isFinishing || isDestroyed) {
                        return@subscribe
                    }
                    // After 200 ms, a found router switches straight to the on panel. Otherwise a
                    // bottom dialog shows a title, the view model's help text and a dismiss
                    // button, and the panel stays as it is.
                    delay(200) {
                        if (it.hasNewRouter) {
                            ToastUtils.toastTop("\u7ec4\u7f51\u5b8c\u6210")
                            switchViewState(VIEW_STATE_ENABLE)
                        } else {
                            MFDialogUtils.showCommonBottomDialog()
                                    .addAction(
                                            MFCommonBottomAction(
                                                    "\u6ca1\u6709\u53d1\u73b0\u5b50\u8def\u7531\u5668",
                                                    MFCommonBottomActionStyle.BoldCenterTitle
                                            )
                                    )
                                    .addAction(
                                            MFCommonBottomAction2(
                                                    MFCommonBottomActionAttr(
                                                            tMarginRes = R.dimen.len_0
                                                    ),
                                                    mViewModel.getMeshFailureHelp()
                                            )
                                    )
                                    .addAction(
                                            MFCommonBottomAction(
                                                    "\u77e5\u9053\u4e86",
                                                    MFCommonBottomActionStyle.Round
                                            ) {}
                                    )
                                    .show(this@MeshTopologyActivity)
                        }
                    }

                }
                .addTo(mCompositeDisposable)
    }


    /**
     * Maps a state constant to panel visibility. Showing the turning-on panel restarts its ticker
     * and hiding it stops the ticker, while showing the on panel reloads router data. Any other
     * value matches no branch and changes nothing.
     */
    private fun switchViewState(viewState: Int) {
        when (viewState) {
            VIEW_STATE_DISABLE -> {
                mMeshViewDisableState.show()
                mMeshViewEnablingState.hide()
                mMeshViewEnableState.hide()
            }
            VIEW_STATE_ENABLING -> {
                // The off panel stays visible under the turning-on panel, so both show at once
                // while enabling.
                mMeshViewDisableState.show()
                mMeshViewEnablingState.show()
                mMeshViewEnableState.hide()
            }
            VIEW_STATE_ENABLE -> {
                mMeshViewDisableState.hide()
                mMeshViewEnablingState.hide()
                mMeshViewEnableState.show()
            }
        }
    }

    companion object {
        /**
         * Values passed to switchViewState; only these three are handled there.
         */
        private const val VIEW_STATE_DISABLE = 0
        private const val VIEW_STATE_ENABLING = 1
        private const val VIEW_STATE_ENABLE = 2
    }


    @SuppressLint("CheckResult")
    private fun onTopologyChanged() {
        // Each emitted topology sets the switch and the panel from the main router's isMeshEnable
        // flag.
        mViewModel.queryTopology()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // topology updates are ignored while mesh is being enabled
                    if (!mMeshViewEnablingState.isShowing()) {
                        if (it.main.isMeshEnable) {
                            mMeshSwitchView.isChecked = true
                            switchViewState(VIEW_STATE_ENABLE)
                        } else {
                            mMeshSwitchView.isChecked = false
                            switchViewState(VIEW_STATE_DISABLE)
                        }
                    }
                }, {

                })
                .addTo(mCompositeDisposable)
    }


    /**
     * Common shape for the three panels: bind views once, then be shown or hidden by
     * switchViewState.
     */
    private interface IMeshViewState {
        fun initWidgets()

        fun show()

        fun hide()
    }


    /**
     * Panel shown while mesh is off, and also underneath the turning-on panel.
     */
    private inner class MeshViewDisableState : IMeshViewState {

        private lateinit var mMeshDisableVg: ViewGroup


        override fun initWidgets() {

            mMeshDisableVg = findViewById<ViewGroup>(R.id.ll_x1_mesh_topology_disable)

            // The icon is set once, at bind time, from the view model; later shows do not refresh
            // it.
            mMeshDisableVg.findViewById<ImageView>(R.id.iv_fttr_mesh_icon)
                    .setImageResource(mViewModel.getFttrMeshIcon())

        }


        override fun show() {
            mMeshDisableVg.visibility = View.VISIBLE
        }

        override fun hide() {
            mMeshDisableVg.visibility = View.GONE
        }


    }


    /**
     * Panel shown while mesh is being turned on. It drives a ticker that rewrites the tip and
     * progress texts and lets callers wait until the run reaches its end.
     */
    private inner class MeshViewEnablingState : IMeshViewState {

        /**
         * Holds the running ticker so a restart or finishAnim can dispose it, keeping only one
         * ticker alive at a time.
         */
        private var mMeshEnablingDisposable: Disposable? = null
        /**
         * Set by show and cleared by hide; onTopologyChanged reads it through isShowing to ignore
         * updates while enabling.
         */
        private var show = false


        /**
         * Ticks since the last startAnim; ensureAnim reads it to know when the run is done.
         */
        private val count = AtomicInteger()

        /**
         * Ticks in one full run, which at 666 ms per tick is about 80 s.
         */
        private val maxCount = 120

        internal lateinit var mMeshEnablingVg: ViewGroup

        internal lateinit var mMeshEnablingTipsView: TextView

        internal lateinit var mMeshEnablingProgressView: TextView


        override fun initWidgets() {

            mMeshEnablingVg = findViewById<ViewGroup>(R.id.ll_x1_mesh_topology_enabling)

            mMeshEnablingTipsView = findViewById<TextView>(R.id.tv_x1_mesh_topology_enabling_tips)

            mMeshEnablingProgressView =
                    findViewById<TextView>(R.id.tv_x1_mesh_topology_enabling_progress)
        }


        override fun show() {
            show = true
            mMeshEnablingVg.visibility = View.VISIBLE
            startAnim()
        }


        override fun hide() {
            mMeshEnablingVg.visibility = View.GONE
            finishAnim()
            show = false
        }


        /**
         * Resets the count and starts a 666 ms ticker whose work runs on the main thread. Each
         * tick increments count and rewrites both texts. The ticker does not stop at maxCount;
         * only dispose ends it.
         */
        fun startAnim() {
            mMeshEnablingDisposable?.dispose()
            count.set(0)
            mMeshEnablingDisposable = Observable.interval(666, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        val max = count.incrementAndGet()
                        // The first three ticks grow the dots 1, 2, 3 on the first tip. After
                        // that, (max % 3) + 1 cycles them on a second tip, e.g. tick 4 → 2, tick 5
                        // → 3, tick 6 → 1.
                        if (max <= 3) {
                            val dots = ".".repeat(max)
                            mMeshEnablingTipsView.text = "\u6b63\u5728\u5f00\u542f\u4e3b\u8def\u7531\u5668$dots"
                        } else {
                            val dots = ".".repeat((max % 3) + 1)
                            mMeshEnablingTipsView.text = "\u8be5\u8fc7\u7a0b\u53ef\u80fd\u9700\u89811\uff5e3\u5206\u949f\n\u8bf7\u8010\u5fc3\u7b49\u5f85$dots"
                        }
                        // Scales ticks to about 99. Tick 60 gives (99/120)×60 = 49.5, truncated to
                        // 49, and tick 120 gives 99. From tick 122 the value reaches 100, and the
                        // subscriber below then rewrites the text to 99%.
                        val progress = ((99.0 / maxCount) * max).toInt()
                        mMeshEnablingProgressView.text = "\u6b63\u5728\u5f00\u542f\u4e3b\u8def\u7531\u5668\u2026${progress}%"
                        max
                    }
                    .doOnSubscribe {
                        mMeshEnablingTipsView.text = "\u6b63\u5728\u5f00\u542f\u4e3b\u8def\u7531\u5668..."
                        mMeshEnablingProgressView.text = "\u6b63\u5728\u5f00\u542f\u4e3b\u8def\u7531\u5668..."
                        mMeshEnablingVg.visibility = View.VISIBLE
                    }
                    .subscribe {
                        if (it >= maxCount) {
                            mMeshEnablingProgressView.text = "\u6b63\u5728\u5f00\u542f\u4e3b\u8def\u7531\u5668\u202699%"
                        }
                    }
            // Also added to the composite so that onDestroy's clear disposes it.
            mMeshEnablingDisposable?.addTo(mCompositeDisposable)
        }


        /**
         * Calls finish once the current run reaches maxCount: straight away if it already has,
         * otherwise by polling count every second. Either way the ticker is stopped, the text is
         * set to 100%, and finish runs 500 ms later.
         */
        fun ensureAnim(finish: () -> Unit) {
            if (count.get() >= maxCount) {
                finishAnim()
                delay(500, finish)
            } else {
                // d is declared first so the subscriber can dispose its own poller once the count
                // is reached.
                var d: Disposable? = null
                d = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (count.get() >= maxCount) {
                                d?.dispose()
                                finishAnim()
                                delay(500, finish)
                            }
                        }
                d?.addTo(mCompositeDisposable)
            }
        }

        /**
         * Called from hide and onDestroy. With no ticker, the ?. skips the dispose and only the
         * text is set.
         */
        fun finishAnim() {
            mMeshEnablingDisposable?.dispose()
            mMeshEnablingProgressView.text = "\u6b63\u5728\u5f00\u542f\u4e3b\u8def\u7531\u5668\u2026100%"
        }

        fun isShowing(): Boolean {
            return show
        }
    }


    /**
     * Panel shown while mesh is on: a main-router header plus a horizontal list of child routers.
     */
    private inner class MeshViewEnableState : IMeshViewState {

        private lateinit var mMeshEnableVg: ViewGroup

        private lateinit var mMainRouterIconView: ImageView

        private lateinit var mMainRouterNameView: TextView

        private lateinit var mMainRouterNetStateView: ImageView


        /**
         * Created empty in initWidgets so its click listener can be set before any data arrives;
         * handleRoutersData fills it.
         */
        private lateinit var mMeshAdapter: MeshTopologyAdapter

        /**
         * Null until the first show; initRecyclerView binds it once.
         */
        private var mRecyclerView: RecyclerView? = null


        override fun initWidgets() {
            mMeshEnableVg = findViewById<ViewGroup>(R.id.ll_x1_mesh_topology_enable)

            mMainRouterNetStateView =
                    findViewById<ImageView>(R.id.iv_x1_mesh_main_router_net_state)

            mMainRouterIconView =
                    findViewById<ImageView>(R.id.iv_x1_mesh_topology_main_router_icon)

            mMainRouterNameView = findViewById<TextView>(R.id.tv_x1_mesh_main_router_name)

            mMeshAdapter = MeshTopologyAdapter(arrayListOf())
            viewEvents()
        }


        /**
         * Every show reloads router data from the view model, so returning to this panel refreshes
         * the header and list.
         */
        override fun show() {
            mMeshEnableVg.visibility = View.VISIBLE
            initRecyclerView()
            handleRoutersData()
        }


        override fun hide() {
            mMeshEnableVg.visibility = View.GONE
        }


        private fun initRecyclerView() {
            // This guard keeps the layout manager and adapter from being set again on each show.
            if (mRecyclerView == null) {
                mRecyclerView = findViewById<RecyclerView>(R.id.rv_x1_mesh_routers).also {
                    it.layoutManager =
                            LinearLayoutManager(this@MeshTopologyActivity, LinearLayoutManager.HORIZONTAL, false)
                    it.adapter = mMeshAdapter
                }
            }
        }


        private fun viewEvents() {
            findViewById<ViewGroup>(R.id.fl_x1_mesh_main_router)
                    .clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe({
                        // The main router's id is the product MAC on AbstractProductViewModel with
                        // its formatting stripped. It is passed under the same CurrentRouterMac
                        // extra that the child-router click uses.
                        val devMac = MacAddressUtils.removeFormatMac(AbstractProductViewModel.productMac)
                        val intent = Intent(this@MeshTopologyActivity, ProductDetailActivity::class.java)
                        intent.putExtra("CurrentRouterMac", devMac)
                        startActivity(intent)
                    }, {

                    })
                    .addTo(mCompositeDisposable)

            mMeshAdapter.setOnItemClickListener { adapter, view, position ->
                val meshTopologyBean = adapter.data[position] as MeshTopologyBean
                // Beans carry the MAC as formatted by formatMac in handleRoutersData, so the
                // formatting is stripped again before it is passed on.
                val devMac = MacAddressUtils.removeFormatMac(meshTopologyBean.formatMac)
                val intent = Intent(this@MeshTopologyActivity, ProductDetailActivity::class.java)
                intent.putExtra("CurrentRouterMac", devMac)
                startActivity(intent)
            }

            findViewById<TextView>(R.id.tv_x1_mesh_topology_add)
                    .clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe({
                        // For this product type the tips screen opens directly. Other types first
                        // confirm power-on and call openMeshPair, and open the tips screen only
                        // when it reports true.
                        if (AbstractProductViewModel.productType == ProductType.ROUTER_SR5301ZA) {
                            startActivity(Intent(this@MeshTopologyActivity, MeshTipsActivity::class.java))
                        } else {
                            MFDialogUtils.showConfirmDialog(
                                    "\u8bf7\u786e\u4fdd\u5b50\u8def\u7531\u5668\u5df2\u7ecf\u901a\u7535",
                                    "\u5df2\u901a\u7535",
                                    "\u7a0d\u540e\u518d\u8bd5"
                            )
                                    .sureClick {
                                        mViewModel.openMeshPair(
                                                this@MeshTopologyActivity,
                                                mCompositeDisposable
                                        ) {
                                            if (it) {
                                                startActivity(Intent(this@MeshTopologyActivity, MeshTipsActivity::class.java))
                                            }
                                        }

                                    }
                                    .show(this@MeshTopologyActivity)
                        }


                    }, {

                    })
                    .addTo(mCompositeDisposable)

        }

        @SuppressLint("CheckResult")
        private fun handleRoutersData() {
            // getRouterInfo may return null, and then nothing on the panel is updated. The name
            // falls back to the MAC, then to empty.
            mViewModel.getRouterInfo()?.also { mainRouterTopo ->
                mMainRouterNameView.text = mainRouterTopo.name ?: mainRouterTopo.mac ?: ""
                mMainRouterIconView.setImageResource(
                        MeshViewModel.getMeshTopologyIcon(
                                mainRouterTopo.deviceType
                        )
                )

                // DeviceHelper.isOnline on the main router's netState picks the connected or
                // disconnected icon.
                if (DeviceHelper.isOnline(mainRouterTopo.netState)) {
                    mMainRouterNetStateView.setImageResource(R.drawable.x1_mesh_topology_net_iv_connected_2)
                } else {
                    mMainRouterNetStateView.setImageResource(R.drawable.x1_mesh_topology_net_iv_disconnect)
                }

                // Each child router becomes a bean with its formatted MAC, its name (empty if
                // null), a label built from routerNumber, its access type mapped for display, and
                // its device type.
                val meshTopologys = arrayListOf<MeshTopologyBean>()
                mViewModel.getChildRouters().forEach {
                    val meshTopologyBean = MeshTopologyBean(
                            MacAddressUtils.formatMac(it.mac),
                            it.name ?: "",
                            "\u5b50${it.routerNumber}",
                            DeviceHelper.getChildRouterAccessTypeForTopology(it.childRouterAccessType),
                            it.deviceType
                    )
                    meshTopologys.add(meshTopologyBean)
                }
                // The list is built fresh on each call and handed to the adapter in one setList
                // call.
                mMeshAdapter.setList(meshTopologys)

            }


        }
    }

}
