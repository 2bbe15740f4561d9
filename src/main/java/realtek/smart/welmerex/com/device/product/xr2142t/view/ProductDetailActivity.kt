/*
 * Shows a detail page for one router, picked by the MAC passed in the launching Intent, and adapts
 * the layout to whether that router is the main router or a child router. The activity asks
 * ProductDetailViewModel to find the router, then builds one strategy object: its shared base
 * fills the speed and uptime header, the info rows and the list of online devices, while the child
 * variant also wires rename, reboot and factory-restore actions. Each topology emission repeats
 * the lookup and redraws through the same strategy. Rx subscriptions for clicks, dialogs and
 * topology are all added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.xr2142t.repository.toDeviceInfo
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ProductDetailViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class ProductDetailActivity : SupportKeyboardActivity() {

    companion object {
        // 当前路由器 MAC
        const val KEY_CURRENT_ROUTER_MAC = "CurrentRouterMac"
    }

    /* 当前路由器 MAC */
    private val mCurrentRouterMac: String by lazy { intent.getStringExtra(KEY_CURRENT_ROUTER_MAC) ?: "" }

    /**
     * Obtained through the viewModels() delegate, so the view model is scoped to this activity;
     * the strategies read all router data from it rather than keeping their own copies.
     */
    private val mViewModel: ProductDetailViewModel by viewModels()

    /* 根据不同的路由器类型，抽象不同的样式 */
    private lateinit var mRouterViewStrategy: AbsRouterViewStrategy

    override fun getContentLayoutId(): Int {
        return R.layout.x1_router_detail_activity
    }

    /**
     * findRouter must run before isMainRouter, because the type check reads the router it has just
     * looked up. The strategy's field initializers call findViewById, so it can only be built once
     * the content layout is in place. The strategy is chosen only here, and mRouterViewStrategy is
     * lateinit, so it is unset until this runs.
     */
    override fun initWidgets() {
        super.initWidgets()

        // 根据 MAC 地址，获取路由器信息
        mViewModel.findRouter(mCurrentRouterMac)

        // 根据路由器类型，获取不同的样式
        mRouterViewStrategy = if (mViewModel.isMainRouter()) {
            MainRouterViewStrategy().apply {
                initWidgets()
                show()
            }
        } else {
            ChildRouterViewStrategy().apply {
                initWidgets()
                show()
            }
        }
    }

    /**
     * Starts the topology subscription that keeps the page up to date after the first draw.
     */
    override fun initData() {
        super.initData()
        onTopologyChanged()
    }

    /**
     * True only while the strategy chosen at start still matches the router's current type. If a
     * refresh turns a main router into a child router, or the reverse, the page keeps its last
     * content instead of drawing the wrong title and sections.
     */
    private fun checkViewStrategy(): Boolean {
        return if (mViewModel.isMainRouter()) {
            mRouterViewStrategy is MainRouterViewStrategy
        } else {
            mRouterViewStrategy is ChildRouterViewStrategy
        }
    }

    /**
     * The emitted topology value is not used; each emission is only a cue to look the router up
     * again so the view model's getters return fresh data. Results are observed on the Android
     * main thread because the callback touches views, and errors go to an empty handler, so a
     * failed query changes nothing on screen.
     */
    private fun onTopologyChanged() {
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mViewModel.findRouter(mCurrentRouterMac)

                // 刷新展示效果
                if (checkViewStrategy()) {
                    mRouterViewStrategy.show()
                }
            }, {}).addTo(mCompositeDisposable)
    }

    /**
     * 不同类型路由器，布局样式不同
     */
    abstract inner class AbsRouterViewStrategy {

        /* ---------------- 顶部区域 ---------------- */
        // 下载速率
        var mDownloadSpeedView: MFTextView = findViewById(R.id.tv_speed_download)
        var mDownloadSpeedUnitView: TextView = findViewById(R.id.tv_speed_download_unit)

        // 上传速率
        var mUploadSpeedView: MFTextView = findViewById(R.id.tv_speed_upload)
        var mUploadSpeedUnitView: TextView = findViewById(R.id.tv_speed_upload_unit)

        // 上线时长
        var mJoinUpTimeView: MFTextView = findViewById(R.id.tv_join_up_time)
        var mJoinUpTimeUnitView: TextView = findViewById(R.id.tv_join_up_time_unit)

        /* ---------------- 中间区域 ---------------- */
        // 产品名称
        var mItemProductNameView: DeviceItemView = findViewById(R.id.device_item_device_name)

        // 连接方式
        var mItemConnectionMethodView: DeviceItemView = findViewById(R.id.device_item_device_connection_method)

        // IP
        var mItemIpView: DeviceItemView = findViewById(R.id.device_item_device_ip)

        // MAC
        var mItemMacView: DeviceItemView = findViewById(R.id.device_item_device_mac)

        /* ---------------- 下方区域 ---------------- */
        // 已连接的设备数量
        var mDeviceCountView: TextView = findViewById(R.id.tv_device_count_desc)

        /**
         * Built lazily; the first read is the RecyclerView setup in the init block. Item clicks
         * are throttled to one per 500 ms, and each click opens DeviceDetailActivity for the
         * tapped device.
         */
        private val mAdapter by lazy {
            ProductDetailAdapter(ArrayList()).apply {
                itemClicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe({
                        // it.second is the clicked position, used as an index into the adapter's
                        // current data list.
                        val currentDevice = data[it.second]
                        Intent(this@ProductDetailActivity, DeviceDetailActivity::class.java).apply {
                            // A device with a null mac is sent on with an empty string.
                            putExtra("DeviceFormatMac", currentDevice.mac ?: "")
                        }.also { intent ->
                            startActivity(intent)
                        }
                    }, {}).addTo(mCompositeDisposable)
            }
        }

        abstract fun initWidgets()

        abstract fun show()

        /**
         * Runs after the view fields above are assigned, in declaration order. Setting the adapter
         * is the first read of mAdapter, so this is where the lazy adapter and its click
         * subscription are created. Nested scrolling is turned off for this RecyclerView.
         */
        init {
            findViewById<RecyclerView>(R.id.recycler_view_router_devices).apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@ProductDetailActivity)
                adapter = mAdapter
            }
        }

        /**
         * While the router is offline, both rates show 0 KB/s, but the uptime still comes from the
         * view model.
         */
        protected fun setTopView() {
            // 路由器设备离线时，显示 0
            if (mViewModel.isOffline()) {
                mDownloadSpeedView.setMFText("0")
                mDownloadSpeedUnitView.text = "KB/s"

                mUploadSpeedView.setMFText("0")
                mUploadSpeedUnitView.text = "KB/s"

                val joinUpTime = mViewModel.getJoinUpTime()
                mJoinUpTimeView.setMFText(joinUpTime.first)
                mJoinUpTimeUnitView.text = joinUpTime.second
                return
            }

            var downloadSpeed = 0.0
            var uploadSpeed = 0.0
            // The two parses run in order. If the download value fails to parse, the upload line
            // is never reached and both stay 0.0. If only the upload fails, the parsed download
            // value is kept.
            try {
                // 下载速率
                downloadSpeed = mViewModel.getDownloadSpeed().toDouble()
                // 上传速率
                uploadSpeed = mViewModel.getUploadSpeed().toDouble()
            } catch (e: Exception) {
                // 解析失败时保持已得到的值
            }
            // Each Double is turned back into a String before formatting, so
            // DeviceHelper.getRouterSpeed receives text such as "0.0". It returns a
            // number-and-unit pair that fills the value view and the unit view.
            val downloadSpeedDouble = DeviceHelper.getRouterSpeed(downloadSpeed.toString())
            val uploadSpeedDouble = DeviceHelper.getRouterSpeed(uploadSpeed.toString())

            // 上线时长
            val joinUpTime = mViewModel.getJoinUpTime()

            // 给 UI 赋值
            mDownloadSpeedView.setMFText(downloadSpeedDouble.first)
            mDownloadSpeedUnitView.text = downloadSpeedDouble.second

            mUploadSpeedView.setMFText(uploadSpeedDouble.first)
            mUploadSpeedUnitView.text = uploadSpeedDouble.second

            mJoinUpTimeView.setMFText(joinUpTime.first)
            mJoinUpTimeUnitView.text = joinUpTime.second
        }

        /**
         * Fills the four info rows straight from the view model's current router.
         */
        protected fun setCenterView() {
            mItemProductNameView.setDescText(mViewModel.getRouterName())
            mItemConnectionMethodView.setDescText(mViewModel.getConnectionMethod())
            mItemIpView.setDescText(mViewModel.getIp())
            mItemMacView.setDescText(mViewModel.getFormatMac())
        }

        /**
         * Empties the adapter's own data list, refills it with the current router's online devices
         * and hands it back through setList, so each redraw replaces the list instead of adding to
         * it.
         */
        protected fun setListView() {
            mAdapter.data.also {
                it.clear()
                it.addAll(mViewModel.getOnlineDevicesOfCurrentRouter())
                mAdapter.setList(it)
            }

            // The count is read from the adapter after setList, so it matches the rows shown.
            mDeviceCountView.text = "在线设备（${mAdapter.data.size}）"
        }
    }

    /**
     * Used when the view model reports a main router. The advanced-function section is hidden, so
     * no click handlers are wired.
     */
    private inner class MainRouterViewStrategy : AbsRouterViewStrategy() {
        override fun initWidgets() {
            findViewById<View>(R.id.ll_device_advance_function).visibility = View.GONE
        }

        /**
         * Redraws all three areas; onTopologyChanged calls this again on each refresh.
         */
        override fun show() {
            title = "主路由器信息"

            // 顶部
            setTopView()

            // 中间
            setCenterView()

            // 列表
            setListView()
        }
    }

    /**
     * Used for a child router. initWidgets runs only once, when the strategy is created, so the
     * click subscriptions in viewEvents are made once and not repeated on each refresh.
     */
    private inner class ChildRouterViewStrategy : AbsRouterViewStrategy() {
        override fun initWidgets() {
            findViewById<View>(R.id.ll_device_advance_function).visibility = View.VISIBLE

            // 设置部分点击事件
            viewEvents()
        }

        override fun show() {
            title = "子路由器信息"

            // 顶部
            setTopView()

            // 中间
            setCenterView()

            // 列表
            setListView()
        }

        /**
         * Each action is throttled to one click per 500 ms, so a fast double tap opens only one
         * dialog.
         */
        private fun viewEvents() {
            // 点击名称
            findViewById<View>(R.id.device_item_device_name).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    // The input dialog starts with the name shown in the row, does not allow an
                    // empty value and applies the router-name input filter. On confirm, the new
                    // name goes to the view model, and its callback writes the accepted name back
                    // into the row without waiting for a topology refresh.
                    MFDialogUtils.showBottomInputDialog(
                        "设置子路由器名称", "确定", "取消",
                        mItemProductNameView.getDescText()
                    ).apply {
                        setInputContentCanEmpty(false)
                        setInputFilter(ProductInputRule.getRouterNameRule())

                        // 点击确定按钮后，执行方法
                        sureClick {
                            // 去设置名称
                            mViewModel.setRouterName(it, mCompositeDisposable) { newRouterName ->
                                mItemProductNameView.setDescText(newRouterName)
                            }
                        }
                    }.show(this@ProductDetailActivity)
                }, {}).addTo(mCompositeDisposable)

            // 点击重启
            findViewById<View>(R.id.device_item_device_reboot).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    // A bottom sheet with a title line, a reboot action and a cancel action. Only
                    // the reboot action calls the view model. When it reports success,
                    // MeshTopologyActivity is started inside runOnMain; on failure the page stays
                    // as it is.
                    MFDialogUtils.showCommonBottomDialog()
                        .addAction(
                            MFCommonBottomAction(
                                "重启后，子路由器会自动与主路由器重新组网。",
                                MFCommonBottomActionStyle.Title
                            )
                        )
                        .addAction(
                            MFCommonBottomAction("重启", MFCommonBottomActionStyle.Square) {
                                mViewModel.setRouterReboot(mCompositeDisposable) { success ->
                                    if (success) {
                                        runOnMain {
                                            startActivity(Intent(this@ProductDetailActivity, MeshTopologyActivity::class.java))
                                        }
                                    }
                                }
                            }
                        )
                        .addAction(MFCommonBottomAction("取消", MFCommonBottomActionStyle.Cancel))
                        .show(this@ProductDetailActivity)
                }, {}).addTo(mCompositeDisposable)

            // 点击恢复出厂设置
            findViewById<View>(R.id.device_item_device_restore).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    // Same flow as reboot, but it calls the factory-restore request. Success also
                    // leads to MeshTopologyActivity.
                    MFDialogUtils.showCommonBottomDialog()
                        .addAction(
                            MFCommonBottomAction(
                                "恢复出厂设置后，子路由器将恢复到出厂状态\n并取消与主路由器之间的组网！",
                                MFCommonBottomActionStyle.Title
                            )
                        )
                        .addAction(
                            MFCommonBottomAction("恢复出厂设置", MFCommonBottomActionStyle.Square) {
                                mViewModel.setRouterRestoreFactory(mCompositeDisposable) { success ->
                                    if (success) {
                                        runOnMain {
                                            startActivity(Intent(this@ProductDetailActivity, MeshTopologyActivity::class.java))
                                        }
                                    }
                                }
                            }
                        )
                        .addAction(MFCommonBottomAction("取消", MFCommonBottomActionStyle.Cancel))
                        .show(this@ProductDetailActivity)
                }, {}).addTo(mCompositeDisposable)
        }
    }

    /**
     * 子路由器下的设备适配器
     */
    class ProductDetailAdapter(beans: MutableList<Xr2142tTopology.Device>) : BaseQuickAdapter<Xr2142tTopology.Device, BaseViewHolder>(
        R.layout.x1_router_detail_device_recycler_item, beans
    ) {
        /**
         * Each topology entry is first converted with toDeviceInfo, so every DeviceHelper call
         * works on TopologyResponse.Device. The name gets the prefix "(自己)" only when the device's
         * MAC is recognized as this phone.
         */
        override fun convert(holder: BaseViewHolder, item: Xr2142tTopology.Device) {
            // 装换成终端设备
            val device = item.toDeviceInfo()

            // 设备名称（如有）
            val namePre = if (DeviceHelper.isPhoneItself(device.mac)) {
                "(自己)"
            } else
                ""

            holder.setText(R.id.tv_device_name, namePre + DeviceHelper.safeDeviceName(device))

            // 设备类型
            val deviceTypeIcon = DeviceHelper.getDeviceTypeIcon(device)
            holder.setImageResource(R.id.iv_device_type, deviceTypeIcon)

            setOnlineDevice(holder, device)
        }

        /**
         * 设备在线时
         */
        private fun setOnlineDevice(helper: BaseViewHolder, device: TopologyResponse.Device) {
            // 连接方式
            helper.setGone(R.id.tv_device_access_type, false)
            // setGone(id, false) makes the view visible; the access type, uptime and down-speed
            // views are all shown for every row.
            helper.setText(R.id.tv_device_access_type, DeviceHelper.getDeviceAccessType(device.accessType))

            // 上线时长
            helper.setGone(R.id.tv_device_join_up_time, false)
            val joinUpTime = DeviceHelper.getDeviceJoinUpTime(device.accessTime)
            // The uptime is shown as DeviceHelper's number and unit joined together, followed by
            // 前.
            helper.setText(R.id.tv_device_join_up_time, "${joinUpTime.first}${joinUpTime.second}前")

            // 下载速度
            helper.setGone(R.id.iv_device_down_speed, false)
            helper.setGone(R.id.tv_device_down_speed, false)

            // 判断是否被拉黑
            val isBlackList = DeviceHelper.isBlackList(device.accessEnable)
            // A blacklisted device shows its blacklist tag and hides the speed-limit tag. Its
            // speed is formatted from null inputs with no limit, so no real rate is shown.
            if (isBlackList) {
                helper.setGone(R.id.tv_device_black_list, false)
                helper.setGone(R.id.tv_device_speed_limit, true)

                // 黑名单设备无限速
                DeviceHelper.getDeviceSpeed(null, false, null)
                    .also {
                        helper.setText(R.id.tv_device_down_speed, "${it.first}${it.second}")
                    }
            } else {
                helper.setGone(R.id.tv_device_black_list, true)
                // Otherwise the blacklist tag is hidden, and the speed-limit tag is shown only
                // when isSpeedLimit() returns true. The same flag and downLimit are passed to
                // getDeviceSpeed along with the measured downSpeed.
                helper.setGone(R.id.tv_device_speed_limit, !device.isSpeedLimit())

                // 下载速度
                DeviceHelper.getDeviceSpeed(
                    device.downSpeed,
                    device.isSpeedLimit(),
                    device.downLimit
                ).also {
                    helper.setText(R.id.tv_device_down_speed, "${it.first}${it.second}")
                }
            }
        }
    }
}
