/*
 * Shows the mesh-pairing tips for the current product, using text and an icon taken from
 * MeshViewModel, and decides where the user goes next. For products other than ROUTER_SR5301ZA,
 * initData records the child routers already known and then polls once a second, 150 times at
 * most, for routers whose MAC is not in that record. The acknowledge button reads the result of
 * that polling. It posts an X1MeshSearchEvent(true) if new routers were found, or
 * X1MeshSearchEvent(false) if the polling hit its limit, and otherwise opens MeshSearchActivity.
 * The start button opens MeshSearchActivity only after openMeshPair reports success.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.X1MeshSearchEvent
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.MeshViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class MeshTipsActivity : BaseMifonActivity() {
    /**
     * Kept apart from mCompositeDisposable, so onDestroy must dispose it on its own.
     */
    private var mSearchDisposable: Disposable? = null

    private val mViewModel by viewModels<MeshViewModel>()

    /**
     * Baseline taken once in initData, before polling starts; later polls are compared against it.
     */
    private val mCachedRouters = mutableListOf<Xr2142tTopology.ChildRouter>()

    /**
     * Routers in the latest poll that match nothing in the baseline; each tick replaces the whole
     * list.
     */
    private val mCachedNewRouters = mutableListOf<Xr2142tTopology.ChildRouter>()

    /**
     * Number of poll ticks so far; it stops at 150 because the interval ends after 150 emissions.
     */
    private var mSearchCount = AtomicInteger()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_mesh_tips_activity
    }

    override fun initWidgets() {
        super.initWidgets()

        findViewById<TextView>(R.id.tv_meshing_tips_key_title).text = mViewModel.getMeshingTitleTips()
        findViewById<ImageView>(R.id.iv_meshing_tips_key_icon)
            .setImageResource(mViewModel.getMeshingTipsKeyIcon())
        findViewById<TextView>(R.id.tv_matters_need_attention).text =
            mViewModel.getMeshingAttentionTips()

        // SR5301ZA shows the second tips layout, and initData never starts polling for it.
        if (mViewModel.productType == ProductType.ROUTER_SR5301ZA) {
            findViewById<LinearLayout>(R.id.ll_mesh_tips_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_mesh_tips_2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_bar_title).text = "组网提示"
        } else {
            findViewById<LinearLayout>(R.id.ll_mesh_tips_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_mesh_tips_2).visibility = View.GONE
            findViewById<TextView>(R.id.title_bar_title).text = "Mesh组网"
        }

        viewEvents()
    }

    override fun initData() {
        super.initData()

        mCachedRouters.addAll(mViewModel.getChildRouters())

        // Without polling, mSearchCount stays 0 and mCachedNewRouters stays empty, so the
        // acknowledge button always opens MeshSearchActivity.
        if (mViewModel.productType != ProductType.ROUTER_SR5301ZA) {
            startSearchingDevice()
        }
    }

    override fun onDestroy() {
        mSearchDisposable?.dispose()

        mCompositeDisposable.clear()

        super.onDestroy()
    }

    private fun viewEvents() {
        // 防止重复点击: 500ms内只响应第一次点击
        findViewById<View>(R.id.btn_x1_mesh_tips_known).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // New routers take priority over the limit. For example, a tap after 20 ticks with
                // nothing new gives 20 < 150, so MeshSearchActivity opens. Every branch then
                // finishes this screen.
                if (mCachedNewRouters.isNotEmpty()) {
                    // 检测到新子路由器
                    RxBus.get().post(X1MeshSearchEvent(true))
                } else if (mSearchCount.get() >= 150L) {
                    // 未检测到新子路由器, 且已达最大检测次数
                    RxBus.get().post(X1MeshSearchEvent(false))
                } else {
                    startActivity(Intent(this, MeshSearchActivity::class.java))
                }

                finish()
            }, {})
            .addTo(mCompositeDisposable)

        findViewById<View>(R.id.btn_x1_mesh_start).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // The callback receives a success flag. On false nothing happens and the user
                // stays on this page.
                mViewModel.openMeshPair(this, mCompositeDisposable) {
                    if (it) {
                        // 进入mesh配对页面
                        finish()
                        startActivity(Intent(this, MeshSearchActivity::class.java))
                    }
                }
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun startSearchingDevice() {
        // The interval emits 0, 1, 2 … with the first value after one second. takeWhile(it < 150)
        // lets 150 ticks through, about 150 s, and then completes. observeOn moves handling to the
        // main thread, where the click handlers also read these lists.
        mSearchDisposable = Observable.interval(
            1L,
            TimeUnit.SECONDS
        ).takeWhile {
            it < 150L
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // 未达最大检测次数
                // 每秒检测一次, 获取child-router列表
                mSearchCount.incrementAndGet()

                // 获取MeshViewModel中缓存的路由器列表
                val newRouters = mViewModel.getChildRouters()

                // 过滤出新路由器列表
                val iterator = newRouters.iterator()

                // Removes every router whose MAC matches a cached one, using
                // MacAddressUtils.macCompare rather than string equality. What remains are routers
                // that appeared since entry. This removes entries from the list returned by
                // mViewModel.getChildRouters().
                while (iterator.hasNext()) {
                    val newRouterMac = iterator.next().mac

                    for (router in mCachedRouters) {
                        if (MacAddressUtils.macCompare(newRouterMac, router.mac)) {
                            iterator.remove()

                            break
                        }
                    }
                }

                // Clearing the list first means a router missing from a later poll is no longer
                // counted as new.
                mCachedNewRouters.clear()
                mCachedNewRouters.addAll(newRouters)
            }, {})
    }
}
