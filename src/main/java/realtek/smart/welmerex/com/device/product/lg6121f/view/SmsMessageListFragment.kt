/*
 * Shows the device's SMS conversations and lets the user open, compose, select, delete or mark
 * them read, all through the activity-scoped SmsMessageViewModel. Message results arrive on
 * messageListLiveData. The view model groups them into sessions, which go into the adapter and
 * decide whether the list or the empty view is shown. Edit mode lives in mEditMode, whose setter
 * redraws the title bar, bottom buttons and per-item flags, so every way in or out of edit mode
 * goes through that setter. Controls that send or manage messages are dimmed unless the view model
 * reports a cellular network, and all click subscriptions are added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageAction
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSession
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSessionViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class SmsMessageListFragment : BaseMifonFragment() {

    // UI
    private lateinit var mEnterManagerView: ImageView
    private lateinit var mExitManagerView: TextView
    private lateinit var mEditMessageView: ImageView
    private lateinit var mMessageListContainer: ViewGroup
    private lateinit var mEmptyContainer: ViewGroup
    private lateinit var mDeleteView: Button
    private lateinit var mReadAllView: Button
    private lateinit var mBottomActionContainer: ViewGroup

    // value
    private var mEditMode = false
        set(value) {
            field = value
            switchEditModeState(value)
        }
    /**
     * Resolved from the host activity, so the switchPage and sessionViewBeanLiveData values
     * written here go to the shared activity-scoped instance, not to one owned by this fragment.
     */
    private val mViewModel by activityViewModels<SmsMessageViewModel>()
    /**
     * Created lazily on first use in initWidgets, after the fragment is attached, because the
     * adapter needs the activity-scoped view model.
     */
    private val mAdapter by lazy { SmsMessageListAdapter(mViewModel) }

    override fun getContentLayoutId() = R.layout.lg6121f_sms_message_list_fragment

    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mEnterManagerView = root.findViewById(R.id.title_bar_right_enter_mgr_view)
        mEditMessageView = root.findViewById(R.id.title_bar_right_view)
        mExitManagerView = root.findViewById(R.id.title_bar_right_exit_mgr_view)
        mMessageListContainer = root.findViewById(R.id.ll_message_list)
        mEmptyContainer = root.findViewById(R.id.ll_message_empty)
        mDeleteView = root.findViewById(R.id.btn_delete)
        mReadAllView = root.findViewById(R.id.btn_read_all)
        mBottomActionContainer = root.findViewById(R.id.ll_bottom_action)

        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view_sms_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        // Runs only after every lateinit view above is assigned, because it subscribes to their
        // clicks.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        // Starts in the empty state before any data arrives. This also forces mEditMode to false,
        // so the title bar begins in normal mode.
        switchPageViewState(false)

        // Failed results are ignored, so the previous list stays on screen. A successful null
        // value becomes an empty list, which shows the empty view and leaves edit mode.
        mViewModel.messageListLiveData.observe(this) { kr ->
            if (kr.isSuccess) {
                val list = mViewModel.getSmsMessageSessionList(kr.getOrNull() ?: mutableListOf())
                mAdapter.setList(list)
                switchPageViewState(list.isNotEmpty())
            }
        }
        // The emitted value is not used; only isCellularNetwork is read. Manage is enabled only on
        // cellular with at least one session, and compose is enabled on cellular even when the
        // list is empty.
        mViewModel.networkConnectTypeLiveDate.observe(this) {
            when (mViewModel.isCellularNetwork) {
                true -> {
                    if (mAdapter.data.isNotEmpty()) {
                        viewEnable(mEnterManagerView, true)
                    } else {
                        viewEnable(mEnterManagerView, false)
                    }
                    viewEnable(mEditMessageView, true)
                }
                false -> {
                    viewEnable(mEnterManagerView, false)
                    viewEnable(mEditMessageView, false)

                }
            }
        }
    }

    /**
     * The title bar back button first tries to leave edit mode and falls back to normal back only
     * when onBackPressed did not consume the press.
     */
    override fun onTitleBarBackPressed() {
        if (!onBackPressed()) {
            super.onTitleBarBackPressed()
        }
    }

    /**
     * Returns true to consume the press when it leaves edit mode; otherwise the base class
     * decides.
     */
    override fun onBackPressed(): Boolean {
        when (mEditMode) {
            true -> {
                mEditMode = false
                return true
            }
            false -> {
                return super.onBackPressed()
            }
        }
    }

    /**
     * The left title is shown only in edit mode and works as a select-all toggle. Example: 3
     * sessions with 2 checked gives isAllChecked false, so checkedAll is true, all 3 are checked,
     * the title offers unselect-all and delete is enabled.
     */
    override fun onTitleBarLeftTitleClick(v: View) {
        super.onTitleBarLeftTitleClick(v)

        val checkedAll = !mAdapter.isAllChecked()
        mAdapter.setAllChecked(checkedAll)
        when (checkedAll) {
            true -> {
                setTitleBarLeftTitleText(strRes(this, R.string.product_router_bar_unselect_all))
            }
            false -> {
                setTitleBarLeftTitleText(strRes(this, R.string.product_router_bar_select_all))
            }
        }

        // Matches hasChecked, since setAllChecked(false) leaves no session checked.
        mDeleteView.isEnabled = checkedAll
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)

        when (mViewModel.isCellularNetwork) {
            true -> {
                // The page switch is set before the NEW bean, so the session page receives the
                // compose request along with the switch.
                mViewModel.switchPage.value = SmsMessageViewPageType.SESSION
                mViewModel.sessionViewBeanLiveData.value = SmsMessageSessionViewBean(SmsMessageAction.NEW)
            }
            false -> {
                ToastUtils.toastWarning(strRes(this, R.string.product_router_sms_wired_dont_send_sms))
            }
        }
    }

    /**
     * Runs on every list update and at start. It switches between the list and empty containers
     * and enables manage only when there are messages on cellular.
     */
    private fun switchPageViewState(hasMessage: Boolean) {
        if (hasMessage) {
            mMessageListContainer.visibility = View.VISIBLE
            mEmptyContainer.visibility = View.GONE

            when (mViewModel.isCellularNetwork) {
                true -> viewEnable(mEnterManagerView, true)
                false -> viewEnable(mEnterManagerView, false)
            }
        } else {
            mMessageListContainer.visibility = View.GONE
            mEmptyContainer.visibility = View.VISIBLE

            viewEnable(mEnterManagerView, false)
            // An empty list cannot stay in edit mode, so edit mode is left here through the
            // setter.
            mEditMode = false
        }
        // Reapplies the current mode to the freshly set items, because setList replaced them and
        // new sessions would otherwise lack the isEditMode flag.
        switchEditModeState(mEditMode)
    }

    /**
     * Besides the title bar and header icons, it writes isEditMode onto every adapter item, which
     * the row layout presumably uses to show check boxes. Leaving edit mode also clears every
     * check, so the next entry starts with nothing selected.
     */
    private fun switchEditModeState(editMode: Boolean) {
        when (editMode) {
            true -> {
                showTitleBarLeftTitleView()
                setTitleBarLeftTitleText(strRes(this, R.string.product_router_bar_select_all))

                mEnterManagerView.visibility = View.GONE
                mEditMessageView.visibility = View.GONE
                mExitManagerView.visibility = View.VISIBLE
            }
            false -> {
                showTitleBarBackView()
                setTitleBarRightViewText(strRes(this, R.string.product_router_bar_edit))

                mEnterManagerView.visibility = View.VISIBLE
                mEditMessageView.visibility = View.VISIBLE
                mExitManagerView.visibility = View.GONE
            }
        }
        val list = mAdapter.data
        list.forEach {
            it.isEditMode = editMode
            if (!editMode) {
                it.isChecked = false
            }
        }
        // Sets the same list back so that the adapter rebinds every row with the changed flags.
        mAdapter.setList(list)
        mBottomActionContainer.visibility = if (editMode) View.VISIBLE else View.GONE
        // On entering edit mode this is normally false, because checks were cleared when edit mode
        // was last left.
        mDeleteView.isEnabled = mAdapter.hasChecked()
    }

    private fun viewEvents() {
        // 管理
        mEnterManagerView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                // Manage is refused with different warnings for a non-cellular network and for an
                // empty list.
                if (mViewModel.isCellularNetwork) {
                    if (mAdapter.data.isNotEmpty()) {
                        mEditMode = true
                    } else {
                        ToastUtils.toastWarning(strRes(this, R.string.product_router_sms_dont_operate))
                    }
                } else {
                    ToastUtils.toastWarning(strRes(this, R.string.product_router_sms_wired_dont_operate))
                }
            }, Consumer { }).addTo(mCompositeDisposable)
        // 完成
        mExitManagerView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                mEditMode = false

            }, Consumer { }).addTo(mCompositeDisposable)
        // 删除
        mDeleteView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                // Deletion waits for confirmation in a bottom dialog. Only the Square action
                // deletes, and the Cancel action just closes it.
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            strRes(this, R.string.product_router_sms_delete_dont_recove),
                            MFCommonBottomActionStyle.Title
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(this, R.string.product_router_delete_button),
                            MFCommonBottomActionStyle.Square
                        ) {
                            // Passes all sessions plus the messages of the checked sessions. The
                            // flatMap joins each checked session's body into one flat list, so two
                            // checked sessions with 3 and 2 messages give 5 messages.
                            mViewModel.deleteSmsMessage(
                                mCompositeDisposable,
                                mAdapter.allData(),
                                mAdapter.data.flatMap { item ->
                                    if (item.isEditMode && item.isChecked) {
                                        item.body
                                    } else {
                                        emptyList()
                                    }
                                }
                            )
                        })
                    .addAction(
                        MFCommonBottomAction(
                            strRes(this, R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        ))
                    .show()
            }, Consumer { }).addTo(mCompositeDisposable)
        // 全部已读
        mReadAllView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                // Marks every loaded session as read and leaves edit mode only in the callback
                // that the view model runs when it finishes.
                mViewModel.updateAllSmsMessageReadState(mAdapter.data) {
                    mEditMode = false
                }
            }, Consumer { }).addTo(mCompositeDisposable)

        // adapter
        val itemChecked: (position: Int, SmsMessageSession) -> Unit = { index, item ->
            item.isChecked = !item.isChecked
            mAdapter.notifyItemChanged(index)
            mDeleteView.isEnabled = mAdapter.hasChecked()

            if (mAdapter.isAllChecked()) {
                // Keeps the toggle text in step with single checks, so checking the last unchecked
                // session offers unselect-all, as onTitleBarLeftTitleClick does.
                setTitleBarLeftTitleText(strRes(this, R.string.product_router_bar_unselect_all))
            } else {
                setTitleBarLeftTitleText(strRes(this, R.string.product_router_bar_select_all))
            }

        }
        // In edit mode a row tap only toggles its selection. Otherwise it opens the session page
        // in READ mode and refreshes just that row once the view model has updated its read state.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val item = mAdapter.data[position]
            if (mEditMode) {
                itemChecked(position, item)
            } else {
                mViewModel.switchPage.value = SmsMessageViewPageType.SESSION
                mViewModel.sessionViewBeanLiveData.value = SmsMessageSessionViewBean(SmsMessageAction.READ, item)
                mViewModel.updateSmsMessageReadState(item) {
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        // Child views act in any mode. The check icon toggles selection, and the swipe-menu delete
        // removes only this session's messages, with no confirmation dialog.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                R.id.iv_check -> { // 选择
                    itemChecked(position, item)
                }
                R.id.fl_recycler_item_swipe_menu_delete -> { // 删除
                    mViewModel.deleteSmsMessage(
                        mCompositeDisposable,
                        mAdapter.allData(),
                        item.body
                    )
                }
            }
        }
    }

    /**
     * Only opacity and enabled state change, and visibility is untouched. A disabled view is drawn
     * at 30% opacity.
     */
    private fun viewEnable(v: View, enabled: Boolean) {
        when (enabled) {
            true -> {
                v.alpha = 1f
                v.isEnabled = true
            }
            false -> {
                v.alpha = 0.3f
                v.isEnabled = false
            }
        }
    }
}
