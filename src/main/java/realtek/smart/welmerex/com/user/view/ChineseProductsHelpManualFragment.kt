/*
 * Shows product help-manual entries in a two-column grid and, on a tap, tells the host activity to
 * open the product page for the chosen entry. The list is read once from
 * ChineseProductHelpManualViewModel when data is set up. Both view models are scoped to the
 * activity, so other screens in the same activity see the chosen page and product. mRecyclerView
 * is assigned in initWidgets and must exist before initData builds the adapter.
 */
package realtek.smart.welmerex.com.user.view

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.business.IDeviceProvider
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ChineseProductHelpManualBean
import realtek.smart.welmerex.com.user.model.ProductHelpManualViewPageType
import realtek.smart.welmerex.com.user.viewmodel.BaseProductHelpManualViewModel
import realtek.smart.welmerex.com.user.viewmodel.ChineseProductHelpManualViewModel

class ChineseProductsHelpManualFragment: BaseMifonFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ProductsHelpManualAdapter

    private val mViewModel by activityViewModels<ChineseProductHelpManualViewModel>()

    private val mSwitchModel by activityViewModels<BaseProductHelpManualViewModel>()

    override fun getContentLayoutId(): Int {
        return R.layout.user_products_chinese_help_manual_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mRecyclerView = root.findViewById(R.id.recycler_view_products)

    }

    override fun initData() {
        super.initData()

        // The view model's list is read only here, and the adapter keeps its own mutable copy of
        // it.
        mAdapter = ProductsHelpManualAdapter(mViewModel.getProductsHelpManualData())
        // The span count of 2 gives two items per row.
        mRecyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        mRecyclerView.adapter = mAdapter

        viewEvent()
    }

    private fun viewEvent() {
        // Clicking a product switches to the product page and publishes the chosen item
        mAdapter.setOnItemClickListener { _, _, position ->
            mSwitchModel.switchPage.value = ProductHelpManualViewPageType.Product
            // The position indexes the adapter's own copy, which is the list on screen.
            mViewModel.product.value = mAdapter.data[position]
        }
    }

    private class ProductsHelpManualAdapter(beans: List<ChineseProductHelpManualBean>) : BaseQuickAdapter<ChineseProductHelpManualBean, BaseViewHolder>(R.layout.user_products_chinese_recycler_item, beans.toMutableList()) {

        /**
         * The provider is looked up on the first bind, not when the adapter is built.
         */
        private val provider: IDeviceProvider by lazy { ProviderManager.deviceProvider }

        override fun convert(holder: BaseViewHolder, item: ChineseProductHelpManualBean) {
            // The returned value is an image resource id, found from the product type's model
            // name.
            val productIconSimulated = provider.getProductIconSimulated(item.productType.deviceModelName)
            holder.setImageResource(R.id.iv_product_logo, productIconSimulated)
            holder.setText(R.id.tv_product_name, item.label)
            holder.setText(R.id.tv_product_brand, item.productCategory)
        }
    }
}
