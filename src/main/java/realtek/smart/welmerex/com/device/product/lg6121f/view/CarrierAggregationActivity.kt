/*
 * Shows a device's carrier aggregation readings as a list of three sections: uplink, downlink and
 * network parameters. Each section can be expanded to show rows that the view model builds from a
 * CarrierAggregationResponse. initData starts the fetch and observes the result. A success
 * rebuilds the node list through fillData, and a failure calls finishDelayed. fillData pads the
 * secondary-cell list, keeps each section's expanded state across refreshes and hands the sections
 * to the node adapter. Taps on a section toggle it, and each parameter row shows its own nested
 * two-column grid of child key/value pairs.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.CarrierAggregationResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.CarrierAggregationDividerNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.CarrierAggregationNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.CarrierAggregationSectionNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.CarrierAggregationState
import realtek.smart.welmerex.com.device.product.lg6121f.model.MobileNetworkItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.MobileNetworkViewModel

class CarrierAggregationActivity : BaseMifonActivity() {

    /**
     * Scoped to this activity by the viewModels delegate; it supplies both the fetched response
     * and the per-key row nodes used by the fill methods.
     */
    private val mViewModel by viewModels<MobileNetworkViewModel>()

    /**
     * Built on first access, which is in initWidgets, so the click subscription lives exactly as
     * long as mCompositeDisposable. throttleFirst forwards only the first click in each 500 ms
     * window, so a quick double tap toggles a section once instead of opening and closing it.
     */
    private val mCarrierAggregationAdapter by lazy {
        CarrierAggregationAdapter(arrayListOf()).also {
            it.itemClicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe({
                    // The second component of each emitted click is used as the adapter position;
                    // the empty error handler below discards any error from the stream.
                    onItemClick(it.second)
                }, {

                }).addTo(mCompositeDisposable)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_carrier_aggregation_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_carrier_aggregation)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Only the section, row and divider nodes go in this outer list; each row's children get
        // their own inner RecyclerView in CarrierAggregationNodeProvider.
        recyclerView.adapter = mCarrierAggregationAdapter
    }

    override fun initData() {
        super.initData()
        // The observer is attached after the fetch starts, but LiveData still hands the latest
        // value to an observer once it becomes active, so an early result is not lost.
        mViewModel.getCarrierAggregation(mCompositeDisposable)
        mViewModel.carrierAggregationLiveData.observe(this) {
            if (it.isSuccess) {
                // A success is assumed to carry a non-null response; a null value here would
                // throw.
                fillData(it.getOrNull()!!)
            } else {
                finishDelayed()
            }
        }
    }

    /**
     * position indexes the flattened visible list, so it shifts as sections open and close; taps
     * on parameter rows and dividers do nothing.
     */
    fun onItemClick(position: Int) {
        val currentNode = mCarrierAggregationAdapter.data[position]
        if (currentNode is CarrierAggregationSectionNode) {
            if (currentNode.isExpanded) {
                mCarrierAggregationAdapter.collapse(position)
            } else {
                mCarrierAggregationAdapter.expand(position)
            }
        }
    }

    /**
     * 填充数据
     */
    private fun fillData(carrierAggregationResponse: CarrierAggregationResponse) {
        //先填充4个辅小区
        if (carrierAggregationResponse.childs.size < 4) {
            // Example: with 2 entries in childs the loop runs 4 - 2 = 2 times, adding two default
            // entries so four exist; with 4 or more nothing changes. The padded list is written
            // back into the response object itself.
            val carrierAggregationList = arrayListOf<CarrierAggregationResponse.CarrierAggregation>()
            carrierAggregationList.addAll(carrierAggregationResponse.childs)
            for (index in 0 until (4 - carrierAggregationResponse.childs.size)) {
                carrierAggregationList.add(CarrierAggregationResponse.CarrierAggregation())
            }
            carrierAggregationResponse.childs = carrierAggregationList
        }
        // This is the adapter's own data list, not a copy, so reading it below sees the sections
        // as they currently stand.
        val items: MutableList<BaseNode> = mCarrierAggregationAdapter.data
        // These defaults apply only on the first fill, when the adapter is still empty: uplink
        // open, downlink and network closed.
        var isUpExpanded = true//默认显示上行
        var isDownExpanded = false//默认不显示下行
        var isNetworkExpanded = false//默认不显示网络参数
        //如果之前已有Node数据
        if (items.isNotEmpty()) {
            //遍历之前的每个组
            for (item in items) {
                // Only section nodes carry an expanded flag; rows and dividers in the flattened
                // list are skipped.
                if (item is CarrierAggregationSectionNode) {
                    val sectionNode = item
                    when (sectionNode.state) {
                        CarrierAggregationState.UP -> {
                            isUpExpanded = sectionNode.isExpanded
                        }

                        CarrierAggregationState.DOWN -> {
                            isDownExpanded = sectionNode.isExpanded
                        }

                        CarrierAggregationState.NETWORK -> {
                            isNetworkExpanded = sectionNode.isExpanded
                        }

                        else -> {

                        }
                    }
                }
            }
            // Cleared only after every section's state has been read, so the rebuilt sections
            // below can reopen the ones the user had open.
            items.clear()
        }
        //上行参数
        val upSectionNode = CarrierAggregationSectionNode(
            strRes(this, R.string.product_router_uplink_parameters),
            CarrierAggregationState.UP, fillUpData(carrierAggregationResponse)
        )
        // The flag is set before the node is added so the adapter shows this section's children
        // straight away if it was open.
        upSectionNode.isExpanded = isUpExpanded
        items.add(upSectionNode)
        // Dividers go between sections only, so none follows the last, network section.
        items.add(CarrierAggregationDividerNode())

        //下行参数
        val downSectionNode = CarrierAggregationSectionNode(
            strRes(this, R.string.product_router_downlink_parameters),
            CarrierAggregationState.DOWN, fillDownData(carrierAggregationResponse)
        )
        downSectionNode.isExpanded = isDownExpanded
        items.add(downSectionNode)
        items.add(CarrierAggregationDividerNode())

        //网络参数
        val networkSectionNode = CarrierAggregationSectionNode(
            strRes(this, R.string.product_router_network_parameters),
            CarrierAggregationState.NETWORK, fillNetworkData(carrierAggregationResponse)
        )
        networkSectionNode.isExpanded = isNetworkExpanded
        items.add(networkSectionNode)

        // The list now holds exactly five top-level nodes (three sections and two dividers); child
        // rows come from each section's child list according to its expanded flag.
        mCarrierAggregationAdapter.setList(items)
    }

    /**
     * Row order on screen follows the order of these calls; each key is handed unchanged to the
     * view model, which builds the node for it from the response.
     */
    private fun fillUpData(carrierAggregationResponse: CarrierAggregationResponse): MutableList<BaseNode> {
        val upDataList: MutableList<BaseNode> = arrayListOf()
        upDataList.add(mViewModel.getCarrierAggregationNode("UIBandWidth", carrierAggregationResponse))
        upDataList.add(mViewModel.getCarrierAggregationNode("UIMimo", carrierAggregationResponse))
        upDataList.add(mViewModel.getCarrierAggregationNode("UIModulation", carrierAggregationResponse))
        upDataList.add(mViewModel.getCarrierAggregationNode("UIRB", carrierAggregationResponse))
        upDataList.add(mViewModel.getCarrierAggregationNode("UIMCS", carrierAggregationResponse))
        upDataList.add(mViewModel.getCarrierAggregationNode("LTEUITM", carrierAggregationResponse))
        return upDataList
    }

    /**
     * Mirrors fillUpData with the downlink keys, giving six rows in the same order.
     */
    private fun fillDownData(carrierAggregationResponse: CarrierAggregationResponse): MutableList<BaseNode> {
        val downDataList: MutableList<BaseNode> = arrayListOf()
        downDataList.add(mViewModel.getCarrierAggregationNode("DIBandWidth", carrierAggregationResponse))
        downDataList.add(mViewModel.getCarrierAggregationNode("DIMimo", carrierAggregationResponse))
        downDataList.add(mViewModel.getCarrierAggregationNode("DIModulation", carrierAggregationResponse))
        downDataList.add(mViewModel.getCarrierAggregationNode("DIRB", carrierAggregationResponse))
        downDataList.add(mViewModel.getCarrierAggregationNode("DIMCS", carrierAggregationResponse))
        downDataList.add(mViewModel.getCarrierAggregationNode("LTEDITM", carrierAggregationResponse))
        return downDataList
    }

    /**
     * Nine rows, shown in call order, from the same response.
     */
    private fun fillNetworkData(carrierAggregationResponse: CarrierAggregationResponse): MutableList<BaseNode> {
        val networkDataList: MutableList<BaseNode> = arrayListOf()
        networkDataList.add(mViewModel.getCarrierAggregationNode("Type", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("State", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("Band", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("PCI", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("Arfcn", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("PucchTxPower", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("RANK", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("PATH_LOSS", carrierAggregationResponse))
        networkDataList.add(mViewModel.getCarrierAggregationNode("CQI", carrierAggregationResponse))
        return networkDataList
    }

    /**
     * getItemType below maps each node class to the itemViewType of its provider, so the numbers
     * 0, 1 and 2 must match in both places.
     */
    class CarrierAggregationAdapter(data: MutableList<BaseNode>) : BaseNodeAdapter(data) {

        init {
            // The section provider is registered as full-span, so a section header takes the whole
            // row width.
            addFullSpanNodeProvider(CarrierAggregationSectionProvider())
            addNodeProvider(CarrierAggregationNodeProvider())
            // The divider provider is registered as a footer node provider rather than an ordinary
            // one.
            addFooterNodeProvider(CarrierAggregationDividerProvider())
        }

        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            val node: BaseNode = data[position]
            return if (node is CarrierAggregationSectionNode) {
                0
            } else if (node is CarrierAggregationNode) {
                1
            } else if (node is CarrierAggregationDividerNode) {
                2
            } else -1;
        }
    }

    /**
     * 分组
     */
    private class CarrierAggregationSectionProvider : BaseNodeProvider() {

        override val itemViewType: Int
            get() = 0
        override val layoutId: Int
            get() = R.layout.lg6121f_carrier_aggregation_section_recycler_item

        /**
         * This runs again after expand or collapse rebinds the section, so the arrow follows
         * isExpanded: the up arrow when open, the down arrow when closed.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as CarrierAggregationSectionNode
            helper.setText(R.id.tv_section_name, node.name)
            if (node.isExpanded) {
                helper.setImageResource(R.id.iv_arrow, R.drawable.lg6121f_devices_up_arrow)
            } else {
                helper.setImageResource(R.id.iv_arrow, R.drawable.lg6121f_devices_down_arrow)
            }
        }
    }

    private class CarrierAggregationNodeProvider : BaseNodeProvider() {

        override val itemViewType: Int
            get() = 1
        override val layoutId: Int
            get() = R.layout.lg6121f_carrier_aggregation_recycler_item

        /**
         * Every bind creates a new child adapter and a two-column GridLayoutManager. toMutableList
         * copies childTopicList, so the inner adapter owns its own list.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as CarrierAggregationNode
            helper.setText(R.id.tv_params_key, node.topic.key)
            helper.setText(R.id.tv_params_value, node.topic.value)
            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view_child_params)
            val adapter = CarrierAggregationChildAdapter(node.childTopicList.toMutableList())
            val layoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(recyclerView.context, 2)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }
    }

    /**
     * 分隔线
     */
    private class CarrierAggregationDividerProvider : BaseNodeProvider() {

        override val itemViewType: Int
            get() = 2
        override val layoutId: Int
            get() = R.layout.lg6121f_carrier_aggregation_divider_recycler_item

        /**
         * The divider layout has no bound data, so there is nothing to set.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode) {

        }
    }

    /**
     * 填充子数据
     */
    private class CarrierAggregationChildAdapter(data: MutableList<MobileNetworkItemBean>) :
        BaseQuickAdapter<MobileNetworkItemBean, BaseViewHolder>(
            R.layout.lg6121f_carrier_aggregation_child_recycler_item,
            data
        ) {

        /**
         * Each child cell shows one key/value pair from the row's childTopicList.
         */
        override fun convert(helper: BaseViewHolder, item: MobileNetworkItemBean) {
            helper.setText(R.id.tv_params_key, item.key)
            helper.setText(R.id.tv_params_value, item.value)
        }

    }
}
