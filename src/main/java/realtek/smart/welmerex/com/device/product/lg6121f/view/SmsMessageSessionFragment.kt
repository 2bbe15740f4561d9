/*
 * Shows one SMS conversation, either as a compose screen for a new message or as the message list
 * of an existing session, switching between the two by observing the activity-shared
 * SmsMessageViewModel. The session LiveData drives what is shown: its observer sets view
 * visibility and rebuilds the adapter rows. Sending, fetching and deleting all change that same
 * session bean in place and post it again, so the screen refreshes through that one observer. The
 * mEditMode setter switches the layout for multi-select deletion. All views must be bound in
 * initWidgets before any observer fires or mEditMode is assigned, because they are lateinit.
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

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.KeyboardUtil
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageAction
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageSessionItemViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.SmsMessageViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.repository.mergeAreaAccount
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel
import realtek.smart.welmerex.com.device.widget.MFSmsSendWidget
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.ClearEditText
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

/**
 * 新建短消息界面、详情界面
 */
class SmsMessageSessionFragment : BaseMifonFragment() {


    // views
    private lateinit var mBackPressView: ImageView
    /**
     * The exit and enter manager views swap visibility whenever edit mode changes, so only one of
     * them shows at a time.
     */
    private lateinit var mExitManagerView: TextView
    private lateinit var mEnterManagerView: ImageView
    private lateinit var mDeleteView: Button
    private lateinit var mSmsRecyclerView: RecyclerView
    private lateinit var mSmsReceiverContainer: ViewGroup
    private lateinit var mSmsReceiverView: ClearEditText
    private lateinit var mSmsSendContainer: ViewGroup
    /**
     * The compose widget; its send click drives sendSmsMessage in viewEvents, and its input is
     * masked when the network is not cellular.
     */
    internal lateinit var mSmsSendContentView: MFSmsSendWidget

    // 会话的电话号码
    internal var mAccount = ""
        // 获取时合并区号
        get() {
            // The raw recipient is stored, but every read returns mergeAreaAccount(field), so the
            // isEmpty check, the title and all ViewModel calls see the merged value.
            return mergeAreaAccount(field)
        }

    // 共享的 ViewModel
    private val mViewModel: SmsMessageViewModel by activityViewModels()

    // recyclerView 的适配器
    private val mAdapter by lazy {
        // Built on first use, when initWidgets attaches it to the RecyclerView, and starts with an
        // empty mutable list.
        SmsMessageSessionAdapter(mViewModel, mutableListOf())
    }

    // 编辑模式状态，设置时统一切换各个view的状态
    private var mEditMode = false
        set(value) {
            // The initializer above sets the backing field directly, so the setter only runs on
            // later assignments. It runs on every assignment, even to the same value, and touches
            // lateinit views, so it must not be assigned before initWidgets.
            field = value
            switchEditModeState(value)
        }

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_sms_message_session_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mDeleteView = root.findViewById(R.id.btn_delete)
        mBackPressView = root.findViewById(R.id.title_bar_back)
        mExitManagerView = root.findViewById(R.id.title_bar_right_exit_mgr_view)
        mEnterManagerView = root.findViewById(R.id.title_bar_right_enter_mgr_view)
        mSmsRecyclerView = root.findViewById(R.id.recycler_view_sms_list)
        mSmsReceiverContainer = root.findViewById(R.id.ll_sms_receiver)
        mSmsReceiverView = root.findViewById(R.id.et_sms_receiver)
        mSmsSendContainer = root.findViewById(R.id.fl_sms_send_content)
        mSmsSendContentView = root.findViewById(R.id.mf_sms_send_content)
        mSmsReceiverView.setRequestFocus(false)
        mSmsSendContentView.setContentRequestFocus(false)
        mSmsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mSmsRecyclerView.adapter = mAdapter
        // The compose content is limited to 256 characters.
        mSmsSendContentView.setMaxContentLength(256)
        // Called last because the listeners reference the bound views and the attached adapter.
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mSmsSendContentView.setHint(strRes(R.string.product_router_sms_input_msg))

        // 监听view状态切换事件
        mViewModel.sessionViewBeanLiveData.observe(this) {
            // In a NEW session only the recipient and compose areas show. The list is made
            // INVISIBLE, so it keeps its layout space, and edit mode is not applied.
            if (it.action == SmsMessageAction.NEW) {
                // 新建短信界面
                mBackPressView.visibility = View.VISIBLE
                mExitManagerView.visibility = View.GONE
                setTitle(strRes(R.string.product_router_sms_send_sms))
                mEnterManagerView.visibility = View.GONE
                mSmsRecyclerView.visibility = View.INVISIBLE
                mDeleteView.visibility = View.GONE
                mSmsReceiverContainer.visibility = View.VISIBLE
                mSmsSendContainer.visibility = View.VISIBLE
            } else {
                // 详情界面
                mSmsReceiverContainer.visibility = View.GONE
                mSmsRecyclerView.visibility = View.VISIBLE
                // This repeats the visibility from switchEditModeState without touching the
                // adapter, because the rebuild below puts mEditMode into every new row.
                if (mEditMode) {
                    mBackPressView.visibility = View.GONE
                    mExitManagerView.visibility = View.VISIBLE
                    mEnterManagerView.visibility = View.GONE
                    mDeleteView.visibility = View.VISIBLE
                    mSmsSendContainer.visibility = View.GONE
                } else {
                    mBackPressView.visibility = View.VISIBLE
                    mExitManagerView.visibility = View.GONE
                    mEnterManagerView.visibility = View.VISIBLE
                    mDeleteView.visibility = View.GONE
                    mSmsSendContainer.visibility = View.VISIBLE
                }
                // The current rows are captured before setList replaces them, so their check
                // states can be carried over.
                val oldSessionItemViewBeanList = mAdapter.data
                // 刷新详情列表，保留已有条目的选中状态
                mAdapter.setList(mutableListOf<SmsMessageSessionItemViewBean>().apply {
                    run beanList@{
                        // For each message in the body, the old rows are searched by elementIndex.
                        // On a match the new row keeps the old isChecked, and return@sessionBean
                        // skips to the next message. Without a match the message is added
                        // unchecked. Example: old rows 3 (checked) and 5, new body 3, 5, 7 gives 3
                        // checked and 5 and 7 unchecked. Old rows missing from the body are
                        // dropped.
                        it.session.body.forEach { bean ->
                            run sessionBean@{
                                oldSessionItemViewBeanList.forEach { itemViewBean ->
                                    if (bean.elementIndex == itemViewBean.bean.elementIndex) {
                                        this.add(
                                            SmsMessageSessionItemViewBean(
                                                mEditMode,
                                                itemViewBean.isChecked,
                                                bean
                                            )
                                        )
                                        return@sessionBean
                                    }
                                }
                                this.add(SmsMessageSessionItemViewBean(mEditMode, false, bean))
                            }
                        }
                    }
                })
                // 滚动位置到最下面
                mSmsRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
                // 取最新消息的会话key（电话号码）
                val messageNewest = it.session.newestMsg
                // With no newest message, mAccount keeps its earlier value (for example a typed
                // recipient) and the title is left unchanged.
                if (messageNewest != null) {
                    mAccount = messageNewest.account
                    setTitle(mAccount)
                }
            }
        }

        // 监听详情页的消息列表变化事件，重新获取该会话的详细内容
        mViewModel.messageListLiveData.observe(this) {
            // Only a successful list result triggers a refetch, and only when an account is known
            // and the screen is not composing a new message.
            if (it.isSuccess) {
                if (mAccount.isEmpty()) {
                    return@observe
                }
                // The !! requires that the session LiveData already holds a value whenever a
                // message list arrives.
                val sessionViewBean = mViewModel.sessionViewBeanLiveData.value!!
                if (sessionViewBean.action == SmsMessageAction.NEW) return@observe
                // The fetched messages replace the body of the same session bean, which is then
                // marked READ and posted again. The first observer then rebuilds the rows.
                mViewModel.getSmsMessageSession(mCompositeDisposable, mAccount) { list ->
                    sessionViewBean.action = SmsMessageAction.READ
                    sessionViewBean.session.also { data ->
                        data.account = mAccount
                        data.body.clear()
                        data.body.addAll(list)
                        // lastOrNull leaves newestMsg null for an empty result, so the session
                        // observer then keeps the current account and title.
                        data.newestMsg = data.body.lastOrNull()
                        data.msgRead = true
                    }
                    // 刷新会话详情
                    mViewModel.sessionViewBeanLiveData.value = sessionViewBean
                }
            }
        }

        // 监听网络类型
        mViewModel.networkConnectTypeLiveDate.observe(this) {
            // The cellular check is read from the ViewModel rather than from the emitted value.
            val cellularNetwork = mViewModel.isCellularNetwork
            if (cellularNetwork) {
                mSmsSendContentView.setContentMask(false)
                mSmsSendContentView.setSendViewEnable(true)
            } else {
                // On a non-cellular connection the input is covered with a notice, send is
                // disabled and the keyboard is hidden.
                mSmsSendContentView.setContentMask(true)
                mSmsSendContentView.setContentMaskContent(
                    strRes(R.string.product_router_sms_wired_dont_send_sms)
                )
                mSmsSendContentView.setSendViewEnable(false)
                KeyboardUtil.hideSoftInput(requireActivity())
            }
        }
    }

    override fun onTitleBarBackPressed() {
        // onBackPressed returns true in both branches, so the super call is never reached from
        // here.
        if (!onBackPressed())
            super.onTitleBarBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // The first back press only leaves edit mode. A later one returns to the LIST page, hides
        // the keyboard for both inputs and posts the unread state.
        if (mEditMode) {
            mEditMode = false
            return true
        } else {
            // 切换界面
            mViewModel.switchPage.value = SmsMessageViewPageType.LIST
            KeyboardUtil.hideSoftInput(requireActivity(), mSmsReceiverView)
            KeyboardUtil.hideSoftInput(requireActivity(), mSmsSendContentView)
            // 更新短信未读状态
            mViewModel.postSmsMessageUnreadState()
            return true
        }
    }

    /**
     * 通过编辑状态切换各个视图的状态
     */
    private fun switchEditModeState(editMode: Boolean) {
        // Edit mode only exists on the detail layout, so the recipient area is always hidden here.
        mSmsReceiverContainer.visibility = View.GONE
        mSmsRecyclerView.visibility = View.VISIBLE
        if (editMode) {
            mBackPressView.visibility = View.GONE
            mExitManagerView.visibility = View.VISIBLE
            mEnterManagerView.visibility = View.GONE
            mDeleteView.visibility = View.VISIBLE
            mSmsSendContainer.visibility = View.GONE
        } else {
            mBackPressView.visibility = View.VISIBLE
            mExitManagerView.visibility = View.GONE
            mEnterManagerView.visibility = View.VISIBLE
            mDeleteView.visibility = View.GONE
            mSmsSendContainer.visibility = View.VISIBLE
        }
        // 同步列表条目的编辑状态
        val data = mAdapter.data
        data.forEach { bean ->
            bean.isEditMode = editMode
            if (!editMode) {
                bean.isChecked = false
            }
        }
        mAdapter.setList(data)
        mDeleteView.visibility = if (editMode) View.VISIBLE else View.GONE
        // The delete button's enabled state follows the adapter's hasChecked() result.
        mDeleteView.isEnabled = mAdapter.hasChecked()
    }

    /**
     * 初始化视图监听
     */
    private fun viewEvents() {
        // 监听要发送的收件人号码
        mSmsReceiverView.textChanges().skipInitialValue().subscribe {
            // skipInitialValue keeps the widget's starting text from replacing mAccount when the
            // subscription begins. The raw text is stored, and the getter merges it.
            mAccount = it.toString()
        }.addTo(mCompositeDisposable)

        // 监听发送短信
        mSmsSendContentView.setSendClick {
            val msgContent = mSmsSendContentView.getContent()
            mViewModel.sendSmsMessage(mAccount, msgContent, mCompositeDisposable) {
                val sessionViewBean = mViewModel.sessionViewBeanLiveData.value!!
                // The callback gets the sent message. A new conversation fetches the whole session
                // for that message's account and merges it into the body. A detail session merges
                // only the sent message. Both then mark the session READ, set newestMsg and post
                // the bean again.
                if (sessionViewBean.action == SmsMessageAction.NEW) {
                    // 发送的是新建短信，需要获取对应的短信的详情
                    mViewModel.getSmsMessageSession(mCompositeDisposable, it.account) { list ->
                        sessionViewBean.action = SmsMessageAction.READ
                        sessionViewBean.session.also { data ->
                            data.account = it.account
                            mViewModel.mergeSmsMessageSession(data.body, list)
                            data.newestMsg = it
                            data.msgRead = true
                        }
                        // 刷新会话详情
                        mViewModel.sessionViewBeanLiveData.value = sessionViewBean
                    }
                } else {
                    // 发送的是详情界面
                    sessionViewBean.action = SmsMessageAction.READ
                    sessionViewBean.session.also { data ->
                        data.account = it.account
                        mViewModel.mergeSmsMessageSession(data.body, listOf(it))
                        data.newestMsg = it
                        data.msgRead = true
                    }
                    // 刷新会话详情
                    mViewModel.sessionViewBeanLiveData.value = sessionViewBean
                }
                // The compose content is cleared after either branch.
                mSmsSendContentView.setContent("")

            }
        }

        // 监听进入多选管理事件
        mEnterManagerView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // throttleFirst drops further taps for 500 ms after the first. Edit mode opens only on
            // a cellular network with at least one row; otherwise a warning toast is shown. The
            // empty error handler ignores stream errors.
            if (mViewModel.isCellularNetwork) {
                if (mAdapter.data.isNotEmpty()) {
                    mEditMode = true
                } else {
                    ToastUtils.toastWarning(strRes(R.string.product_router_sms_dont_operate))
                }
            } else {
                ToastUtils.toastWarning(strRes(R.string.product_router_sms_wired_dont_operate))
            }
        }, {}).addTo(mCompositeDisposable)

        // 监听退出多选管理事件
        mExitManagerView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Assigning false goes through the setter, which restores the normal layout and clears
            // every check.
            mEditMode = false
        }, {}).addTo(mCompositeDisposable)

        // 监听删除事件
        mDeleteView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            val title = strRes(R.string.product_router_sms_delete_dont_recove)
            MFDialogUtils.showCommonBottomDialog()
                .addAction(MFCommonBottomAction(title, MFCommonBottomActionStyle.Title))
                .addAction(
                    MFCommonBottomAction(
                        strRes(R.string.product_router_delete_button),
                        MFCommonBottomActionStyle.Square
                    ) {
                        // The delete action passes all adapter data and the beans of the rows that
                        // are both in edit mode and checked. When the ViewModel calls back, edit
                        // mode ends, which clears the checks and refreshes the rows.
                        mViewModel.deleteSmsMessage(
                            mCompositeDisposable,
                            mAdapter.allData(),
                            mAdapter.data.filter { bean ->
                                bean.isEditMode && bean.isChecked
                            }.map { item ->
                                item.bean
                            }
                        ) {
                            mEditMode = false
                        }
                    }
                )
                .addAction(
                    MFCommonBottomAction(
                        strRes(R.string.product_router_dlg_cancel),
                        MFCommonBottomActionStyle.Cancel
                    )
                )
                .show()
        }, {}).addTo(mCompositeDisposable)

        // 监听条目点击事件（没有点击check时生效）
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            // A row tap toggles its check only in edit mode, redraws that single row and
            // re-evaluates whether delete is enabled.
            if (mEditMode) {
                bean.isChecked = !bean.isChecked
                mAdapter.notifyItemChanged(position)
                mDeleteView.isEnabled = mAdapter.hasChecked()
            }
        }
        // 监听条目点击事件（点击check时生效）
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_check) {
                val bean = mAdapter.data[position]
                bean.isChecked = !bean.isChecked
                mAdapter.notifyItemChanged(position)
                mDeleteView.isEnabled = mAdapter.hasChecked()
            }
        }
    }
}
