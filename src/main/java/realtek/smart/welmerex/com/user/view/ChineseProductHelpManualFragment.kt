/*
 * Shows one product's help-manual entries as a tappable list and opens the chosen entry's web
 * page. The product comes from an activity-scoped view model: observing it sets the screen title
 * and replaces the list. Each back press, from the title bar or the system, posts Products to a
 * second shared model instead of closing anything. initWidgets must run before initData, because
 * the observer and the click listener both use the adapter.
 */
package realtek.smart.welmerex.com.user.view

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ProductHelpManualUrlBean
import realtek.smart.welmerex.com.user.model.ProductHelpManualViewPageType
import realtek.smart.welmerex.com.user.viewmodel.BaseProductHelpManualViewModel
import realtek.smart.welmerex.com.user.viewmodel.ChineseProductHelpManualViewModel

class ChineseProductHelpManualFragment : BaseMifonFragment() {

    /**
     * Both models are scoped to the host activity, so their state is shared with other fragments
     * of that activity rather than owned by this one.
     */
    private val mViewModel: ChineseProductHelpManualViewModel by activityViewModels()
    private val mSwitchModel: BaseProductHelpManualViewModel by activityViewModels()

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ProductHelpManualAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.user_product_chinese_help_manual_fragment
    }

    override fun onTitleBarBackPressed() {
        mSwitchModel.switchPage.value = ProductHelpManualViewPageType.Products
    }

    override fun onBackPressed(): Boolean {
        mSwitchModel.switchPage.value = ProductHelpManualViewPageType.Products
        return true
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mRecyclerView = root.findViewById(R.id.recycler_view_product)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter =
            ProductHelpManualAdapter(mutableListOf())
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        // Each emission replaces the whole list through setList, so stale rows never mix with new
        // ones.
        mViewModel.product.observe(this) { product ->
            setTitle(product.title)
            mAdapter.setList(product.productHelpManualUrlBeans)
        }
        viewEvent()
    }

    private fun viewEvent() {
        mAdapter.setOnItemClickListener { _, _, position ->
            ProductHelpManualDetailActivity.startHelpDetail(
                requireContext(),
                mAdapter.data[position].title,
                mAdapter.data[position].webUrl
            )
        }
    }

    private class ProductHelpManualAdapter(beans: MutableList<ProductHelpManualUrlBean>) :
        BaseQuickAdapter<ProductHelpManualUrlBean, BaseViewHolder>(
            R.layout.user_product_chinese_recycler_item,
            beans
        ) {

        override fun convert(holder: BaseViewHolder, item: ProductHelpManualUrlBean) {
            // Only the title is shown; webUrl is read only when the row is clicked.
            holder.setText(R.id.tv_product_title, item.title)
        }
    }

}
