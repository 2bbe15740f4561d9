/*
 * Edits the URL filter of a parental-control rule: the user picks no filter, a blacklist or a
 * whitelist, then adds URLs or batch-deletes them. Blacklist and whitelist entries live in two
 * separate lists, so switching policy keeps both. fillData copies the active list into
 * mViewBean.urlFilters, updates the labels and the 16-entry cap, and rebuilds the adapter rows.
 * Rule data comes in through ParentalControlsViewModel.ruleUrlFilterRequestLiveData, and mViewBean
 * is posted back on ruleUrlFilterResponseLiveData when the page finishes. Three property setters
 * (edit mode, content shown, list shown) drive view visibility, so the UI state changes by
 * assigning them.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse.UrlFilter
import realtek.smart.welmerex.com.device.bussiness.getUrlRulLengthFilter
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleUrlFilterItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleUrlFilterViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

/**
 * URL filtering page for the parental controls rule.
 */
class ParentalControlsRuleUrlFilterActivity : BaseMifonActivity() {

    /**
     * Built lazily on first access from initWidgets. Item clicks are throttled to one per 500 ms,
     * errors are ignored, and the subscription is disposed with mCompositeDisposable.
     */
    private val mAdapter by lazy {
        ParentalControlsRuleUrlFilterAdapter(mutableListOf()).also { adapter ->
            adapter.itemClicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
                // Only the position from the click pair is used; the first component is discarded.
                val (_, position) = it
                onItemViewEvents(position)
            },{}).addTo(mCompositeDisposable)
        }
    }

    private lateinit var mUrlPolicyView: DeviceItemView
    private lateinit var mContainerView: ViewGroup
    private lateinit var mUrlActionView: TextView
    private lateinit var mUrlSectionView: TextView
    private lateinit var mUrlEmptyView: ViewGroup
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAddUrlButton: Button
    private lateinit var mDeleteUrlButton: Button
    private lateinit var mUrlPolicyTipsView: TextView

    /**
     * Assigning this, even the same value, reapplies edit state to every row and swaps the add and
     * delete buttons through switchEditModeState.
     */
    private var mEditMode = false
        set(value) {
            field = value
            switchEditModeState(value)
        }
    /**
     * Hides or shows the whole URL section; it is false whenever filtering is off.
     */
    private var mShowUrlContent = false
        set(value) {
            field = value
            mContainerView.visibility = if (value) View.VISIBLE else View.GONE
        }
    /**
     * Shows either the list together with the batch-delete action, or the empty placeholder, never
     * both at once.
     */
    private var mShowDetailList = false
        set(value) {
            field = value
            if (value) {
                mRecyclerView.visibility = View.VISIBLE
                mUrlActionView.visibility = View.VISIBLE
                mUrlEmptyView.visibility = View.GONE
            } else {
                mRecyclerView.visibility = View.GONE
                mUrlActionView.visibility = View.GONE
                mUrlEmptyView.visibility = View.VISIBLE
            }
        }

    override fun getContentLayoutId(): Int = R.layout.lg6121f_parental_controls_rule_url_filter_activity

    /**
     * Views must be bound before viewEvents subscribes to clicks and before any fillData call,
     * because the setters above touch these lateinit views.
     */
    override fun initWidgets() {
        super.initWidgets()
        mUrlPolicyView = findViewById(R.id.item_view_rule_url_filter_policy)
        mContainerView = findViewById(R.id.ll_url_container)
        mUrlActionView = findViewById(R.id.tv_rule_url_action)
        mUrlSectionView = findViewById(R.id.tv_rule_url_section)
        mUrlEmptyView = findViewById(R.id.ll_url_empty)
        mRecyclerView = findViewById(R.id.recycler_view_url)
        mAddUrlButton = findViewById(R.id.btn_add_url)
        mDeleteUrlButton = findViewById(R.id.btn_delete_url)
        mUrlPolicyTipsView = findViewById(R.id.tv_url_policy_tips)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        viewEvents()
    }

    override fun initData() {
        super.initData()
        // The observer is tied to this activity's lifecycle. Incoming data replaces only the list
        // matching its policy. For example, with whiteUrlFilterPolicy true the white list is
        // replaced and the black list is left as it was.
        ParentalControlsViewModel.ruleUrlFilterRequestLiveData.observe(this) {
            mViewBean.urlFilterEnable = it.urlFilterEnable
            mViewBean.whiteUrlFilterPolicy = it.whiteUrlFilterPolicy
            if (mViewBean.whiteUrlFilterPolicy) {
                mWhiteUrlList.clear()
                mWhiteUrlList.addAll(it.urlFilters)
            } else {
                mBlackUrlList.clear()
                mBlackUrlList.addAll(it.urlFilters)
            }
            fillData()
        }
        // Renders once with the default filter-off bean, so the page has a state even before the
        // LiveData delivers a value.
        fillData()
    }

    /**
     * Back to the parent page
     */
    override fun finish() {
        super.finish()
        // The parent receives this same mViewBean instance, holding the policy flags and the
        // active list's entries as of the last fillData.
        ParentalControlsViewModel.ruleUrlFilterResponseLiveData.value = mViewBean
    }

    private fun viewEvents() {
        // Policy sheet. Each choice leaves edit mode first so rows do not stay in checkbox state,
        // then re-renders. "No settings" only clears urlFilterEnable, so whiteUrlFilterPolicy and
        // both lists keep their values for a later re-enable.
        mUrlPolicyView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            MFDialogUtils.showCommonBottomDialog()
                .addAction(MFCommonBottomAction(strRes(this, R.string.product_router_parent_control_rule_no_settings), MFCommonBottomActionStyle.Square) {
                    mEditMode = false
                    mViewBean.urlFilterEnable = false
                    fillData()
                })
                .addAction(MFCommonBottomAction(strRes(this, R.string.product_router_parent_control_rule_flag_black_url_filter), MFCommonBottomActionStyle.Square) {
                    mEditMode = false
                    mViewBean.urlFilterEnable = true
                    mViewBean.whiteUrlFilterPolicy = false
                    fillData()
                })
                .addAction(MFCommonBottomAction(strRes(this, R.string.product_router_parent_control_rule_flag_white_url_filter), MFCommonBottomActionStyle.Square) {
                    mEditMode = false
                    mViewBean.urlFilterEnable = true
                    mViewBean.whiteUrlFilterPolicy = true
                    fillData()
                })
                .addAction(MFCommonBottomAction(strRes(this, R.string.product_router_dlg_cancel), MFCommonBottomActionStyle.Cancel))
                .show()
        }, {}).addTo(mCompositeDisposable)

        // Toggles between batch-delete mode and normal mode; the action label flips to cancel
        // while editing.
        mUrlActionView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            mEditMode = !mEditMode
        }, {}).addTo(mCompositeDisposable)

        mAddUrlButton.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            // Input sheet starts with empty content and applies getUrlRulLengthFilter(63) as the
            // input length limit. Empty input is blocked through setInputContentCanEmpty(false).
            MFDialogUtils.showBottomInputDialog(
                strRes(this, R.string.product_router_parent_control_rule_add_url),
                strRes(this, R.string.product_router_dlg_sure),
                strRes(this, R.string.product_router_dlg_cancel),
                "", strRes(this, R.string.product_router_parent_control_rule_please_input_url)
            )
                .setInputContentCanEmpty(false)
                .setInputFilter(getUrlRulLengthFilter(63))
                .sureClick {
                    // The new entry takes an id from SequenceIdGenerator.next8 and joins the
                    // active policy's list. fillData then recounts the entries and disables the
                    // add button once 16 is reached.
                    val filter = UrlFilter(SequenceIdGenerator.getInstance().next8(), url = it)
                    if (mViewBean.whiteUrlFilterPolicy) {
                        mWhiteUrlList.add(filter)
                    } else {
                        mBlackUrlList.add(filter)
                    }
                    fillData()
                }
                .textChanges { t, dlg ->
                    if (t.isEmpty()) {
                        // Empty text just clears the tip and stops; none of the format checks run.
                        dlg.applyBottomTips("", resources.getColor(R.color.app_color_FF_FF4700))
                        return@textChanges
                    }
                    // Each local check sets the tip and, on failure, disables the sure button. The
                    // duplicate check compares the exact string against the active list only. For
                    // example, "a.com" in the blacklist does not block adding it while the
                    // whitelist is active.
                    fun checkExist(): Boolean {
                        val exist = (if (mViewBean.whiteUrlFilterPolicy) mWhiteUrlList else mBlackUrlList).any { !TextUtils.isEmpty(t) && it.url == t }
                        when {
                            !exist -> {
                                dlg.applyBottomTips("", resources.getColor(R.color.app_color_FF_FF4700))
                            }
                            else -> {
                                dlg.applyBottomTips(strRes(this, R.string.product_router_parent_control_rule_the_url_exist), resources.getColor(R.color.app_color_FF_FF4700))
                                dlg.setSureViewEnable(false)
                            }
                        }
                        return !exist
                    }

                    fun checkContinue(): Boolean {
                        // Rejects consecutive hyphens anywhere, e.g. "a--b.com".
                        val contains = t.contains("--")
                        when {
                            contains -> {
                                dlg.applyBottomTips(strRes(this, R.string.product_router_parent_control_rule_the_url_format_error), resources.getColor(R.color.app_color_FF_FF4700))
                                dlg.setSureViewEnable(false)
                            }
                            else -> {
                                dlg.applyBottomTips("", resources.getColor(R.color.app_color_FF_FF4700))
                            }
                        }
                        return !contains
                    }
                    fun checkStartEnd(): Boolean {
                        // Rejects a leading or trailing hyphen, e.g. "-a.com" or "a.com-".
                        val startEnd = t.startsWith("-") || t.endsWith("-")
                        when {
                            !startEnd -> {
                                dlg.applyBottomTips("", resources.getColor(R.color.app_color_FF_FF4700))
                            }
                            else -> {
                                dlg.applyBottomTips(strRes(this, R.string.product_router_parent_control_rule_the_url_format_error), resources.getColor(R.color.app_color_FF_FF4700))
                                dlg.setSureViewEnable(false)
                            }
                        }
                        return !startEnd
                    }
                    // Checks short-circuit in this order: ends, then "--", then duplicates. The
                    // first failing check's tip stays visible because the later checks do not run.
                    // Text passing all three must also satisfy checkUrl, or else checkIp, before
                    // the tip is cleared.
                    if (checkStartEnd() && checkContinue() && checkExist()) {
                        val isUrl = mViewModel.checkUrl(t)
                        var hasErr: Boolean
                        if (!isUrl) {
                            hasErr = !mViewModel.checkIp(t)
                            if (hasErr) {
                                dlg.applyBottomTips(strRes(this, R.string.product_router_parent_control_rule_the_url_format_error), resources.getColor(R.color.app_color_FF_FF4700))
                                dlg.setSureViewEnable(false)
                                return@textChanges
                            }
                        }
                        dlg.applyBottomTips("", resources.getColor(R.color.app_color_FF_FF4700))
                    }
                }
                .show()
        }, {}).addTo(mCompositeDisposable)

        mDeleteUrlButton.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            // Collects the rows that are not checked. The active list is then rebuilt from them in
            // their current order, so checked rows disappear.
            val list = mutableListOf<ParentalControlsRuleUrlFilterItemBean>()
            mAdapter.data.forEach {
                if (!it.isChecked) {
                    list.add(it)
                }
            }

            if (mViewBean.whiteUrlFilterPolicy) {
                mWhiteUrlList.clear()
                list.forEach {
                    mWhiteUrlList.add(it.url)
                }
            } else {
                mBlackUrlList.clear()
                list.forEach {
                    mBlackUrlList.add(it.url)
                }
            }
            // When every row was deleted, edit mode is switched off, because an empty list has
            // nothing to select. The setter runs on the old adapter rows, and fillData then builds
            // the new ones.
            if (list.isEmpty()) {
                mEditMode = false
            }
            fillData()
        }, {}).addTo(mCompositeDisposable)
    }

    internal fun onItemViewEvents(position: Int) {
        // Taps only toggle selection in edit mode. The delete button stays enabled while the
        // adapter reports at least one checked row.
        if (!mEditMode) return
        val bean = mAdapter.data[position]
        bean.isChecked = !bean.isChecked
        mAdapter.notifyItemChanged(position)
        mDeleteUrlButton.isEnabled = mAdapter.hasChecked()
    }

    /**
     * Leaving edit mode clears every check mark, so re-entering starts with nothing selected. Rows
     * are updated in place and then handed back to the adapter.
     */
    private fun switchEditModeState(editMode: Boolean) {
        if (editMode) {
            mUrlActionView.text = strRes(this, R.string.product_router_bar_cancel)
        } else {
            mUrlActionView.text = strRes(this, R.string.product_router_parent_control_rule_the_url_batch_delete)
        }
        mAdapter.data.let {
            it.forEach {bean ->
                bean.isEditMode = editMode
                if (!editMode) {
                    bean.isChecked = false
                }
            }
            mAdapter.setList(it)
        }
        mAddUrlButton.visibility = if (editMode) View.GONE else View.VISIBLE
        mDeleteUrlButton.visibility = if (editMode) View.VISIBLE else View.GONE
        mDeleteUrlButton.isEnabled = mAdapter.hasChecked()
    }

    /**
     * Snapshot sent back to the parent page. Its urlFilters is refilled from one of the two lists
     * on each fillData while filtering is enabled.
     */
    internal val mViewBean = ParentalControlsRuleUrlFilterViewBean(
        urlFilterEnable = false,
        whiteUrlFilterPolicy = false
    )

    /**
     * Separate instance used here only for the checkUrl and checkIp format tests. The shared
     * LiveData is reached through the type name instead.
     */
    internal val mViewModel by lazy { ParentalControlsViewModel() }
    /**
     * Both lists persist across policy switches for the life of this page; only the active one is
     * shown and edited.
     */
    internal val mBlackUrlList = mutableListOf<UrlFilter>()
    internal val mWhiteUrlList = mutableListOf<UrlFilter>()

    internal fun fillData() {
        // When enabled, urlFilters is rebuilt from the active list before any view reads its size.
        if (mViewBean.urlFilterEnable) {
            mViewBean.urlFilters.clear()
            if (mViewBean.whiteUrlFilterPolicy) {
                mViewBean.urlFilters.addAll(mWhiteUrlList)
            } else {
                mViewBean.urlFilters.addAll(mBlackUrlList)
            }

            mShowUrlContent = true
            mShowDetailList = mViewBean.urlFilters.isNotEmpty()

            val filter: String
            val tip: String

            if (mViewBean.whiteUrlFilterPolicy) {
                filter = strRes(this, R.string.product_router_parent_control_rule_flag_white_url_filter)
                tip = strRes(this, R.string.product_router_parent_control_rule_flag_white_url_filter_tip)
            } else {
                filter = strRes(this, R.string.product_router_parent_control_rule_flag_black_url_filter)
                tip = strRes(this, R.string.product_router_parent_control_rule_flag_black_url_filter_tip)
            }

            mUrlPolicyView.setDescText(filter)
            mUrlPolicyTipsView.text = tip

            val sectionStr: String = if (mViewBean.whiteUrlFilterPolicy) {
                // Count text such as "3/16", where 16 is the entry cap also checked by the add
                // button below.
                strRes(this, R.string.product_router_parent_control_rule_flag_white_url_filter_has, "${mViewBean.urlFilters.size}/16")
            } else {
                strRes(this, R.string.product_router_parent_control_rule_flag_black_url_filter_has, "${mViewBean.urlFilters.size}/16")
            }
            mUrlSectionView.text = sectionStr
            mAddUrlButton.isEnabled = mViewBean.urlFilters.size < 16
            // Rows are rebuilt unchecked but keep the current edit mode. Any check marks are lost
            // on each fillData call, which is why the delete button state is recomputed right
            // after.
            val list = mutableListOf<ParentalControlsRuleUrlFilterItemBean>()
            mViewBean.urlFilters.forEach {
                list.add(ParentalControlsRuleUrlFilterItemBean(it, false, mEditMode))
            }
            mAdapter.setList(list)
            mDeleteUrlButton.isEnabled = mAdapter.hasChecked()

        } else {
            // The lists and mViewBean.urlFilters are left untouched here, so re-enabling restores
            // the previous entries. finish still returns the last urlFilters along with
            // urlFilterEnable false.
            mShowDetailList = false
            mShowUrlContent = false
            mUrlPolicyView.setDescText(strRes(this, R.string.product_router_parent_control_rule_no_settings))
        }
    }
}
