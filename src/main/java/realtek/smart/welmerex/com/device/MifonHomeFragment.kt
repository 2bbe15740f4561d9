/*
 * Shows the user's bound devices as a two-column grid on the home tab, with pull-to-refresh and an
 * add-device button. Loading and navigation are handed to HomeViewModel: the fragment asks it for
 * the product list at start, when user info arrives and on each pull. It then redraws the grid and
 * the refresh header from the view model's products LiveData. Views are found in initWidgets, and
 * the observers and listeners set later depend on them. Rx subscriptions go into
 * mCompositeDisposable, and the view model's lifecycle observer is added in onAttach and removed
 * in onDetach.
 */
package realtek.smart.welmerex.com.device

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.base.contract.IMainFragment
import realtek.smart.welmerex.com.base.business.DeviceRouter
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.core.util.addTo

@Route(path = DeviceRouter.sMifonHome)
class MifonHomeFragment : BaseMifonFragment(), IMainFragment {

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    internal lateinit var mPlusView: ImageView

    /**
     * Created on first access, and every call in this fragment goes through this one instance.
     */
    internal val mHomeViewModel: HomeViewModel by lazy { HomeViewModel.get() }

    /**
     * Built lazily with requireContext, so it must first be touched while the fragment is
     * attached; its visibility listener writes mPlusView, which initWidgets must already have set.
     */
    private val mPlaceholderView: MifonHomeDeviceEmptyView by lazy {
        MifonHomeDeviceEmptyView(requireContext()).apply {
            setUserManagerListener {
                mHomeViewModel.jumpToUserProduct(requireActivity())
            }
            // The add button is hidden while the empty view is shown
            setVisibilityChangedListener { visibility ->
                if (visibility == View.VISIBLE) {
                    mPlusView.visibility = View.GONE
                } else {
                    mPlusView.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * First accessed in initWidgets, where the empty list and placeholder are installed. Clicks
     * are throttled so that only the first within each 500 ms counts, and click errors are
     * swallowed.
     */
    internal val mMifonHomeAdapter: MifonHomeAdapter by lazy {
        MifonHomeAdapter(arrayListOf()).apply {
            setEmptyView(mPlaceholderView)
            itemClicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                {
                    // The second component of the click pair is the item position, used to index
                    // the adapter's current data.
                    val (_, index) = it

                    val device = mMifonHomeAdapter.data[index]
                    // Only MifonHomeDeviceBean items open a product page; other IDeviceInfo
                    // entries are ignored.
                    if (device is MifonHomeDeviceBean) {
                        mHomeViewModel.jumpToProductPage(device)
                    }
                }, {}
            ).addTo(mCompositeDisposable)
        }
    }

    override fun initializeDataOnlyOnce() {
        super.initializeDataOnlyOnce()
        // Runs once per fragment instance, handling any pending binding before checking the
        // connected product.
        mHomeViewModel.handleBindingProduct(requireActivity())
        mHomeViewModel.checkConnectedProductBindingState(requireActivity())
    }

    override val tabName: Int get() {
        return R.string.smart_home
    }

    override val selectedTabIcon: Int get() {
        return R.drawable.mifon_tab_home_icon_iv_active
    }

    override val unSelectedTabIcon: Int get() {
        return R.drawable.mifon_tab_home_icon_iv_normal
    }

    override fun getContentLayoutId(): Int = R.layout.mifon_home_fragment

    override fun initWidgets(root: View) {
        mPlusView = root.findViewById(R.id.home_iv_add_device)
        mSmartRefreshLayout = root.findViewById(R.id.smart_refresh_layout)
        mSmartRefreshLayout.setRefreshHeader(MifonHomeDeviceRefreshHeader(ctx()))
        root.findViewById<RecyclerView>(R.id.home_rv_device_list).apply {
            // Two columns per row.
            layoutManager = GridLayoutManager(ctx(), 2)
            adapter = mMifonHomeAdapter
        }

        viewEvents()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycle.addObserver(mHomeViewModel.lifecycleObserver)
    }

    override fun onDetach() {
        super.onDetach()
        lifecycle.removeObserver(mHomeViewModel.lifecycleObserver)
    }

    override fun initData() {
        super.initData()

        // Each non-null user info reloads the list.
        mHomeViewModel.userInfo.observe(this) { userInfo ->
            if (userInfo == null) return@observe
            getProductTask()
        }

        mHomeViewModel.products.observe(this) { uiData ->
            if (uiData == null) return@observe
            if (!isAdded) return@observe
            // If the header is already open, it closes only once loading ends; if it is closed and
            // loading is needed, autoRefresh opens it. For example, {needShowLoading=true} while
            // idle opens it, and a later {needShowLoading=false} closes it.
            when {
                mSmartRefreshLayout.state.isOpening -> {
                    if (!uiData.needShowLoading) {
                        mSmartRefreshLayout.finishRefresh()
                    }
                }
                uiData.needShowLoading -> mSmartRefreshLayout.autoRefresh()
            }
            // The list is replaced on every emission, whatever happened to the header.
            mMifonHomeAdapter.setList(uiData.products)
        }

        // Passing the fragment's disposable ties that subscription's lifetime to this fragment.
        mHomeViewModel.handleNetworkChanged(mCompositeDisposable)
        getProductTask()
    }


    private fun viewEvents() {
        mSmartRefreshLayout.setOnRefreshListener {
            getProductTask()
            mHomeViewModel.checkConnectedProductBindingState(requireActivity())
        }

        mPlusView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            mHomeViewModel.jumpToUserProduct(requireActivity())
        }, {

        }).addTo(mCompositeDisposable)
    }


    private fun getProductTask() {
        mHomeViewModel.getBindingProductList()
    }

    override fun getFragment(): MifonHomeFragment {
        return this
    }

}
