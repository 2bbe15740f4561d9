/*
 * Edits one lock-frequency community entry: a standard picked from a bottom dialog, a frequency
 * point and an optional PCI. All state is shared through the activity-scoped
 * LockFrequencyViewModel, which supplies the input rules, the entry being edited and the page
 * switch. initWidgets binds the views and attaches listeners. initData then installs the rules and
 * observes the entry to fill the form. The title bar's right view saves the form, after a remote
 * confirmation when one is required, and then returns to the community list.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.LockFrequencyCommunityDetailRequest
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyActionType
import realtek.smart.welmerex.com.device.product.lg6121f.model.LockFrequencyCommunityViewPageType
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.device.widget.MFSectionInputRuleMode
import realtek.smart.welmerex.com.device.widget.MFSectionInputWidget
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class LockFrequencyCommunityRuleFragment : BaseMifonFragment() {
    override fun getContentLayoutId(): Int = R.layout.lg6121f_lock_frequency_community_rule_fragment

    /**
     * Scoped to the activity, so the entry selected elsewhere and the page switch written here are
     * shared with the host and sibling pages.
     */
    private val mViewModel by activityViewModels<LockFrequencyViewModel>()

    private lateinit var mStandardView: MFCommonItemView
    private lateinit var mFrequencyPointView: MFSectionInputWidget
    private lateinit var mPciView: MFSectionInputWidget

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mStandardView = root.findViewById(R.id.item_standard)
        mFrequencyPointView = root.findViewById(R.id.section_input_frequency_point)
        mPciView = root.findViewById(R.id.section_input_pci)
        // Has to run after the lateinit views above are bound, because the listeners use them.
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mFrequencyPointView.nameView.inputType = InputType.TYPE_CLASS_NUMBER
        // The rule lambda asks the view model for the current rule on every check instead of
        // capturing one rule up front.
        mFrequencyPointView.setNameRule(
            MFSectionInputRuleMode.TIPS_ALL,
            true
        ) { mViewModel.getFrequencyPointRule()(it) }

        mPciView.nameView.inputType = InputType.TYPE_CLASS_NUMBER
        mPciView.setNameRule(
            MFSectionInputRuleMode.TIPS_ALL,
            false
        ) { mViewModel.getPciRule()(it) }

        // Runs last, so the rules and number input types are already in place when the form is
        // filled.
        getData()
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        // In remote mode, nothing is saved unless the confirmation callback runs.
        if (mViewModel.isRemoteInvoke()) {
            mViewModel.remoteActionConfirm {
                setData()
            }
        } else {
            setData()
        }
    }

    override fun onTitleBarBackPressed() {
        // The title-bar back action switches the shared page back to the community list rather
        // than popping this fragment.
        mViewModel.switchCommunityPage.value = LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY
    }

    override fun onBackPressed(): Boolean {
        // Consumes back only while this page is shown; otherwise it returns false so other
        // handlers can act.
        if (isVisible) {
            mViewModel.switchCommunityPage.value = LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY
            return true
        }

        return false
    }

    private fun viewEvents() {
        // throttleFirst ignores further taps for 500 ms so a double tap cannot open two dialogs.
        // Errors are dropped, and the subscription is disposed with mCompositeDisposable.
        mStandardView.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            val builder =
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction2(
                            attr = MFCommonBottomActionAttr(
                                bMarginRes = R.dimen.len_16,
                                fontSizeRes = R.dimen.font_18,
                                fontColorRes = R.color.app_txt_color_FF_FFFFFF
                            ),
                            title = strRes(R.string.product_router_lock_frequency_standard),
                            style = MFCommonBottomActionStyle.Title
                        )
                    )

            // Adds one square action per standardData label. Choosing one writes that label into
            // the item and re-evaluates the save button.
            LockFrequencyViewModel.standardData.forEach {
                builder.addAction(
                    MFCommonBottomAction(it, MFCommonBottomActionStyle.Square) {
                        mStandardView.setTitleDetail(it)
                        checkSaveViewEnable()
                    }
                )
            }

            builder.addAction(
                MFCommonBottomAction(
                    strRes(R.string.product_router_dlg_cancel),
                    MFCommonBottomActionStyle.Cancel
                )
            )
                .show()
        }, {
        }).addTo(mCompositeDisposable)

        // Every edit to either field re-evaluates the save button, including the setText calls
        // made by the observer in getData.
        mFrequencyPointView.nameView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkSaveViewEnable()
            }
        })

        mPciView.nameView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkSaveViewEnable()
            }
        })
    }

    private fun checkSaveViewEnable() {
        // Save is enabled only when the frequency point passes its rule. For example, a valid
        // frequency with an empty PCI enables save, while a valid frequency with PCI "abc" that
        // fails the PCI rule disables it.
        var enable = mViewModel.getFrequencyPointRule()(mFrequencyPointView.nameView.text?.toString() ?: "")
        val pciContent = mPciView.nameView.text?.toString() ?: ""
        // PCI is optional, but when filled in it must also satisfy its rule
        if (pciContent.isNotEmpty() && !mViewModel.getPciRule()(pciContent)) {
            enable = false
        }

        // Looks up the save view from the fragment's root, so it needs the view to exist. The
        // dimmer color marks the disabled state.
        requireView().findViewById<TextView>(R.id.title_bar_right_view).apply {
            if (enable) {
                isEnabled = enable
                setTextColor(
                    resources.getColor(
                        R.color.app_txt_color_FF_FFFFFF
                    )
                )
            } else {
                isEnabled = enable
                setTextColor(
                    resources.getColor(
                        R.color.app_txt_color_30_FFFFFF
                    )
                )
            }
        }
    }

    /**
     * Written by the observer in getData and read by setData to choose the request id and action.
     */
    private var mActionType = LockFrequencyActionType.CREATE

    private fun getData() {
        // Bound to this fragment's lifecycle. A null entry means a new entry: the standard shows
        // the description for "2" and both fields are blank. Otherwise the fields are filled from
        // the entry, with null values shown as blank.
        mViewModel.lockFrequencyCommunityData.observe(this) {
            if (null == it) {
                mActionType = LockFrequencyActionType.CREATE
                mStandardView.setTitleDetail(mViewModel.getStandardDescription("2"))
                mFrequencyPointView.nameView.setText("")
                mPciView.nameView.setText("")
            }
            else {
                mActionType = LockFrequencyActionType.UPDATE
                mStandardView.setTitleDetail(mViewModel.getStandardDescription(it.standard))
                mFrequencyPointView.nameView.setText(it.frequencyPoint ?: "")
                mPciView.nameView.setText(it.pci ?: "")
            }
        }

        // Checks the fields as they are right now. Values delivered later by the observer reach
        // this check through the text watchers.
        checkSaveViewEnable()
    }

    private fun setData() {
        // CREATE always sends an empty id. UPDATE sends the current entry's id, or an empty id if
        // the entry has become null.
        val id = if (mActionType == LockFrequencyActionType.CREATE) "" else mViewModel.lockFrequencyCommunityData.value?.id ?: ""
        // Converts the displayed standard label back into the value stored in the request.
        val standard = mViewModel.getStandardValue(mStandardView.getTitleDetail())
        val frequencyPoint = mFrequencyPointView.nameView.text?.toString() ?: ""
        val pci = mPciView.nameView.text?.toString() ?: ""
        // The request is tied to mCompositeDisposable. The callback returns to the community list
        // page.
        mViewModel.setLockFFrequencyCommunityDetail(
            mCompositeDisposable,
            mActionType,
            LockFrequencyCommunityDetailRequest(id, mActionType.action, standard, frequencyPoint, pci)
        ) {
            mViewModel.switchCommunityPage.value = LockFrequencyCommunityViewPageType.FREQUENCY_COMMUNITY
        }
    }
}
