/*
 * Shows the device's community-lock setting: a switch that turns the lock on or off and, while it
 * is on, the list of lock rules with a count against the view model's maximum, an empty state and
 * an add button. Everything is read and written through a LockFrequencyViewModel shared with the
 * activity. initData observes lockFrequencyCommunitiesData and then asks for a load, so each reply
 * redraws the page through fillData. Tapping a rule or the add button puts the rule, or null, in
 * lockFrequencyCommunityData and switches switchCommunityPage to the rule page. The swipe delete
 * button sends a DELETE request once the user confirms.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.itemChildClicks
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityDetailRequest
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityDetailResponse
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityEnableRequest
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyActionType
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyCommunityViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class LockFrequencyCommunityFragment : BaseMifonFragment() {

    private lateinit var mSwitchView: MFCommonItemView
    private lateinit var mRuleContentContainer: ViewGroup
    private lateinit var mRuleSectionView: TextView
    private lateinit var mRuleEmptyContainer: ViewGroup
    private lateinit var mRuleRecyclerView: RecyclerView
    private lateinit var mAddRuleButton: Button

    /**
     * The adapter corresponding to the rule details RecyclerView
     */
    private val mAdapter: LockFrequencyCommunityAdapter by lazy {
        LockFrequencyCommunityAdapter(mutableListOf()).apply {
            itemClicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({ (_, position) -> onItemViewEvents(position) }, {})
                .addTo(mCompositeDisposable)

            itemChildClicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({ (view, position) -> onItemChildViewEvents(view, position) }, {})
                .addTo(mCompositeDisposable)
        }
    }

    /**
     * Scoped to the activity, so page switches and the selected rule set here are seen by anything
     * else using the same instance.
     */
    private val mViewModel by activityViewModels<LockFrequencyViewModel>()

    override fun getContentLayoutId(): Int = R.layout.lg6121f_lock_frequency_community_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mSwitchView = root.findViewById(R.id.item_lock_community)
        mRuleContentContainer = root.findViewById(R.id.ll_lock_community_content)
        mRuleSectionView = root.findViewById(R.id.tv_lock_community_section)
        mRuleEmptyContainer = root.findViewById(R.id.ll_lock_community_empty)
        mRuleRecyclerView = root.findViewById(R.id.recycler_view_lock_community)
        mAddRuleButton = root.findViewById(R.id.btn_add_lock_community)

        mRuleRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRuleRecyclerView.adapter = mAdapter

        // Must run after the views above are looked up, because it subscribes to mSwitchView and
        // mAddRuleButton.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        // A success is drawn by fillData. A failure closes the whole activity after a delay of
        // 1200 rather than showing an empty page.
        mViewModel.lockFrequencyCommunitiesData.observe(this) { result ->
            if (result.isSuccess) {
                fillData(result.getOrNull()!!)
            } else {
                delay(1200) { requireActivity().finish() }
            }
        }

        // Requested after the observer is registered so the reply reaches fillData.
        mViewModel.getLockFrequencyCommunityDetail(mCompositeDisposable)
    }

    private fun viewEvents() {
        mSwitchView.switchView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // If it is to be turned on, check the frequency points
                val frequencyBandData = mViewModel.lockFrequencyBandData.value?.getOrNull()
                // isChecked is read as the current state, so false means this tap asks to turn the
                // lock on. Missing band data counts as no band lock. Only when turning on with the
                // band lock active does the user see the extra mutual-exclusion dialog.
                if (!mSwitchView.isChecked && frequencyBandData?.isLockFrequencyBand() == true) {
                    // The lambda given to remoteActionConfirm shows the mutual-exclusion dialog,
                    // and setLockFrequencyCommunityEnable runs only if that dialog is confirmed
                    // too.
                    mViewModel.remoteActionConfirm {
                        mutualExclusionConfig {
                            setLockFrequencyCommunityEnable()
                        }
                    }
                } else {
                    mViewModel.remoteActionConfirm {
                        setLockFrequencyCommunityEnable()
                    }
                }
            }, {})
            .addTo(mCompositeDisposable)

        mAddRuleButton.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Clearing the selection tells adding apart from editing, since onItemViewEvents
                // stores the tapped rule before switching to the same page.
                mViewModel.lockFrequencyCommunityData.value = null
                mViewModel.switchCommunityPage.value =
                    LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY_RULE
            }, {})
            .addTo(mCompositeDisposable)
    }

    fun onItemViewEvents(position: Int) {
        // The position comes from the adapter's click stream, so it indexes the list last given to
        // setList.
        val data = mAdapter.data[position]
        mViewModel.lockFrequencyCommunityData.value = data
        mViewModel.switchCommunityPage.value = LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY_RULE
    }

    fun onItemChildViewEvents(v: View, position: Int) {
        when (v.id) {
            R.id.fl_recycler_item_swipe_menu_delete -> {
                MFDialogUtils.showConfirmDialog(
                    strRes(R.string.product_router_lock_frequency_community_delete_tip),
                    strRes(R.string.product_router_delete_button),
                    strRes(R.string.product_router_dlg_cancel)
                ).sureClick {
                    // The rule is looked up when the user confirms, not when delete was tapped.
                    // The request copies its id, standard, frequency point and pci and uses
                    // DELETE's action code.
                    val deleteData = mAdapter.data[position]
                    mViewModel.setLockFFrequencyCommunityDetail(
                        mCompositeDisposable, LockFrequencyActionType.DELETE,
                        LockFrequencyCommunityDetailRequest(
                            deleteData.id,
                            LockFrequencyActionType.DELETE.action,
                            deleteData.standard,
                            deleteData.frequencyPoint,
                            deleteData.pci
                        )
                    )
                }.show()
            }
        }
    }

    /**
     * Example: with two rules the section reads "2/max" and the add button stays enabled until the
     * count reaches maxLockCommunityCount. Null communities count as an empty list, so the section
     * shows "0/max" with the empty container.
     */
    private fun fillData(data: LockFrequencyCommunityDetailResponse) {
        mSwitchView.isChecked = data.isLockCommunity()
        if (data.isLockCommunity()) {
            mRuleContentContainer.visibility = View.VISIBLE

            val communities = data.communities ?: mutableListOf()
            val text = strRes(
                R.string.product_router_lock_frequency_community_placeholder,
                "${communities.size}/${LockFrequencyViewModel.maxLockCommunityCount}"
            )
            mRuleSectionView.text = text

            if (communities.isNotEmpty()) {
                mRuleRecyclerView.visibility = View.VISIBLE
                mRuleEmptyContainer.visibility = View.GONE
                mAdapter.setList(communities)
            } else {
                mRuleRecyclerView.visibility = View.GONE
                mRuleEmptyContainer.visibility = View.VISIBLE
            }

            mAddRuleButton.isEnabled =
                communities.size < LockFrequencyViewModel.maxLockCommunityCount
        } else {
            // While the lock is off, the whole rule area is hidden, including the add button.
            mRuleContentContainer.visibility = View.GONE
        }
    }

    /**
     * action runs only on the confirm button. Cancel closes the dialog and leaves the switch
     * untouched.
     */
    fun mutualExclusionConfig(action: () -> Unit) {
        MFDialogUtils.showConfirmDialog(
            strRes(R.string.product_router_lock_frequency_community_open_tip),
            strRes(R.string.product_router_dlg_sure),
            strRes(R.string.product_router_dlg_cancel)
        ).sureClick { action.invoke() }.show()
    }

    /**
     * Turns the community lock on or off
     */
    fun setLockFrequencyCommunityEnable() {
        // The requested state is the opposite of what the switch shows when the call is made.
        val enable = !mSwitchView.isChecked
        mViewModel.setLockFrequencyCommunityEnable(
            mCompositeDisposable,
            LockFrequencyCommunityEnableRequest()
                .apply { setEnable(enable) },
        ) {
            // On success, the cached response is changed and posted again as a success, so the
            // observer reruns fillData and redraws the switch and rule area. If nothing is cached,
            // the page is not updated.
            if (it) {
                // Modify switch state
                val frequencyCommunitiesData =
                    mViewModel.lockFrequencyCommunitiesData.value?.getOrNull()
                if (frequencyCommunitiesData != null) {
                    frequencyCommunitiesData.setLockCommunity(enable)
                    mViewModel.lockFrequencyCommunitiesData.value =
                        Result.success(frequencyCommunitiesData)
                }
            }
        }
    }

    class LockFrequencyCommunityAdapter(beans: MutableList<LockFrequencyCommunityDetailResponse.LockFrequencyCommunity>) :
        BaseQuickAdapter<LockFrequencyCommunityDetailResponse.LockFrequencyCommunity, BaseViewHolder>(
            R.layout.lg6121f_lock_frequency_community_recycler_item,
            beans
        ) {
        /**
         * This is a separate instance built directly, not the activity-shared one. It is used only
         * to turn a standard code into display text.
         */
        private val mViewModel by lazy { LockFrequencyViewModel() }

        init {
            // Registers the swipe delete button, so itemChildClicks emits for it and
            // onItemChildViewEvents can match its id.
            addChildClickViewIds(R.id.fl_recycler_item_swipe_menu_delete)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: LockFrequencyCommunityDetailResponse.LockFrequencyCommunity
        ) {
            // Forwards taps on the content view to the adapter's item click listener, which is
            // what itemClicks observes. It reports the holder's current layoutPosition.
            holder.getView<View>(R.id.content).setOnClickListener {
                getOnItemClickListener()?.onItemClick(this, it, holder.layoutPosition)
            }
            val standard = strRes(
                R.string.product_router_lock_frequency_standard_placeholder,
                mViewModel.getStandardDescription(item.standard)
            )
            val frequencyPoint = strRes(
                R.string.product_router_lock_frequency_frequency_point_placeholder,
                item.frequencyPoint ?: ""
            )
            val pci = strRes(
                R.string.product_router_lock_frequency_pci_placeholder,
                item.pci ?: ""
            )

            holder.getView<MFCommonItemView>(R.id.item_view).apply {
                setItemTitle(standard)
                // When pci is null or empty, only the frequency point is shown. Otherwise both are
                // joined by two spaces. A null frequency point fills its placeholder with an empty
                // string.
                setSubTitle(if (!item.pci.isNullOrEmpty()) "$frequencyPoint  $pci" else frequencyPoint)
            }
        }
    }

}
