/*
 * Shows one parental-controls rule as an expandable list with three sections: devices, time
 * durations and URL filter. Each value from ParentalControlsViewModel.ruleLiveData is rebuilt into
 * section nodes by fillData, which replaces the adapter's list. Taps on rows reach
 * onItemViewEvents, which expands or collapses section headers. The title-bar right button opens
 * ParentalControlsRuleActivity. A ParentalControlsRuleFinishEVent on RxBus closes this screen. All
 * Rx subscriptions are added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleFinishEVent
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewDeviceNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewDurationNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionType
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewUrlFilterNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ParentalControlsRulePreviewActivity : BaseMifonActivity() {

    /**
     * The click subscription is made once, when the adapter is first created. throttleFirst passes
     * the first tap and drops any others within the next 500 ms, so a double tap cannot expand and
     * then collapse a section at once. it.second is the tapped adapter position.
     */
    private val mAdapter by lazy {
        ParentalControlsRulePreviewAdapter(ArrayList<BaseNode>()).apply {
            itemClicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({ onItemViewEvents(it.second) }, {})
                .addTo(mCompositeDisposable)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_parental_controls_rule_preview_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        findViewById<RecyclerView>(R.id.recycler_view_rule_preview).apply {
            layoutManager = LinearLayoutManager(this@ParentalControlsRulePreviewActivity)
            // This is the first read of mAdapter, so the lazy adapter and its click stream are
            // created here.
            adapter = mAdapter
        }
    }

    override fun initData() {
        super.initData()
        // Observed with this activity as lifecycle owner. Each new rule value rebuilds the whole
        // list through fillData.
        ParentalControlsViewModel.ruleLiveData.observe(this) {
            fillData(it)
        }
        handleBusEvents()
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        startActivity(Intent(this, ParentalControlsRuleActivity::class.java))
    }

    private fun fillData(bean: ParentalControlsRuleViewBean) {
        // The sections are collected in a new list, which is then passed to setList at the end.
        val nodes = ArrayList<BaseNode>()
        // The observed bean must carry a rule; a null rule throws here.
        val rule = bean.rule!!
        // When the rule has no name, the generic parental-control title is shown.
        title = rule.name ?: strRes(this, R.string.product_router_parent_control_manager)

        //设备
        val deviceSubNodes = ArrayList<BaseNode>()
        // Only the final device gets lastNode = true, so its provider draws the rounded bottom
        // shape. With 3 devices, only index 2 is last.
        rule.devices?.forEachIndexed { index, it ->
            deviceSubNodes.add(
                ParentalControlsRulePreviewDeviceNode(
                    it,
                    lastNode = index == rule.devices!!.size - 1
                )
            )
        }
        rule.devices?.isEmpty()
        val firstNode = ParentalControlsRulePreviewSectionNode(
            strRes(this, R.string.product_router_parent_control_rule_apply_device),
            "",
            ParentalControlsRulePreviewSectionType.DEVICE,
            lastNode = false,
            childNode = deviceSubNodes
        )
        // The device section starts expanded. The duration and URL sections below start collapsed.
        firstNode.isExpanded = true
        nodes.add(firstNode)

        //时段
        val durationSubNodes = ArrayList<BaseNode>()
        // Durations are listed only when the duration flag is on. Otherwise the section is still
        // added, but with no children.
        if (rule.isDurationEnable) {//时间段
            rule.durations?.forEachIndexed { index, it ->
                durationSubNodes.add(
                    ParentalControlsRulePreviewDurationNode(
                        it,
                        lastNode = index == rule.durations!!.size - 1
                    )
                )
            }
        }
        ParentalControlsRulePreviewSectionNode(
            strRes(this, R.string.product_router_parent_control_rule_flag_duration),
            "",
            ParentalControlsRulePreviewSectionType.DURATION,
            lastNode = false,
            childNode = durationSubNodes
        ).apply {
            isExpanded = false
            nodes.add(this)
        }

        //内容过滤器
        val urlFilterSubNodes = ArrayList<BaseNode>()
        val urlFilterSettingMsg: String
        if (rule.isUrlFilterEnable) {
            // The section subtitle names the filter policy: the white-list text when
            // isWhiteUrlFilterPolicy is set, the black-list text otherwise.
            urlFilterSettingMsg = if (rule.isWhiteUrlFilterPolicy) {
                strRes(this, R.string.product_router_parent_control_rule_flag_white_url_filter)
            } else {
                strRes(this, R.string.product_router_parent_control_rule_flag_black_url_filter)
            }
            rule.urlFilters?.forEachIndexed { index, it ->
                urlFilterSubNodes.add(
                    ParentalControlsRulePreviewUrlFilterNode(
                        it,
                        lastNode = index == rule.urlFilters!!.size - 1
                    )
                )
            }
        } else {
            // With URL filtering off, the subtitle reads "no settings" and the section gets no
            // children.
            urlFilterSettingMsg = strRes(this, R.string.product_router_parent_control_rule_no_settings)
        }
        ParentalControlsRulePreviewSectionNode(
            strRes(this, R.string.product_router_parent_control_rule_flag_url_filter),
            urlFilterSettingMsg,
            ParentalControlsRulePreviewSectionType.URL,
            lastNode = false,
            childNode = urlFilterSubNodes
        ).apply {
            isExpanded = false
            nodes.add(this)
        }

        // setList replaces every earlier item, so repeated LiveData values do not stack duplicate
        // sections.
        mAdapter.setList(nodes)
    }

    /**
     * position is a flat adapter position. The safe cast makes taps on child rows do nothing, and
     * only section headers toggle. Expanding inserts the header's children right after it.
     */
    internal fun onItemViewEvents(position: Int) {
        (mAdapter.data[position] as? ParentalControlsRulePreviewSectionNode)?.apply {
            if (isExpanded) mAdapter.collapse(position)
            else mAdapter.expand(position)
        }
    }

    /**
     * 编辑规则之后发送事件，在这里接收然后关闭页面
     */
    private fun handleBusEvents() {
        RxBus.get().toObservable(ParentalControlsRuleFinishEVent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Skips finish() when the activity is already finishing or destroyed.
                if (isFinishing || isDestroyed) return@subscribe
                finish()
            }.addTo(mCompositeDisposable)
    }
}
