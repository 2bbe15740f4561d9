/*
 * Shows the router's parental-control rules as a list, with an empty state, an on/off switch and
 * two buttons for adding rules. Loading goes through
 * ParentalControlsViewModel.getParentalControls; its result arrives on the shared mainLiveData,
 * where a success is passed to fillData and a failure closes the screen. Before the rule editor or
 * the preview activity starts, a ParentalControlsRuleViewBean is stored in the shared
 * ruleLiveData. releaseLiveData is called before the layout is set and again in onDestroy. Every
 * Rx subscription here is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemChildClicks
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleRefreshEVent
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import realtek.smart.welmerex.com.widget.widget.SwitchView
import java.util.concurrent.TimeUnit

class ParentalControlsActivity : BaseMifonActivity() {
    private lateinit var mEmptyContainer: ViewGroup
    private lateinit var mContentContainer: ViewGroup
    private lateinit var mAddRule1Button: Button
    private lateinit var mAddRule2Button: Button
    private lateinit var mRuleSwitchView: SwitchView
    private lateinit var mRuleSectionView: TextView
    private lateinit var mRecyclerView: RecyclerView

    override fun getContentLayoutId(): Int = R.layout.lg6121f_parental_controls_activity

    override fun contentViewBefore(savedInstanceState: Bundle?): Boolean {
        // This runs before initData registers its observer on mainLiveData.
        ParentalControlsViewModel.releaseLiveData()
        return super.contentViewBefore(savedInstanceState)
    }

    override fun initWidgets() {
        super.initWidgets()
        mEmptyContainer = findViewById(R.id.ll_parental_controls_empty)
        mContentContainer = findViewById(R.id.ll_parental_controls_content)
        mAddRule1Button = findViewById(R.id.btn_add_control_rule1)
        mAddRule2Button = findViewById(R.id.btn_add_control_rule2)
        mRuleSwitchView = findViewById(R.id.switch_view_parental_controls)
        mRuleSectionView = findViewById(R.id.tv_parental_controls_section)
        mRecyclerView = findViewById(R.id.recycler_view_parental_controls)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        viewEvents()
    }

    override fun initData() {
        super.initData()
        // The fetch has not returned yet, so the empty container shows and the content container
        // stays hidden. The setter touches views, so initWidgets must have run first.
        mShowDetail = false
        mViewModel.getParentalControls(mCompositeDisposable)
        ParentalControlsViewModel.mainLiveData.observe(this) { response ->
            response.onSuccess {
                // The `!!` throws if a success carries a null response.
                fillData(it!!)
            }.onFailure {
                // A failed load closes the screen instead of showing an error state.
                finishDelayed()
            }
        }
        handleBusEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        ParentalControlsViewModel.releaseLiveData()
    }

    // Click errors are ignored.
    private val mAdapter by lazy {
        // The adapter is created on its first access in initWidgets. Both click streams drop
        // repeats that come within 500 ms. Item clicks pass only the position (second), and child
        // clicks pass the view and the position.
        ParentalControlsAdapter(ArrayList()).apply {
            itemClicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({ onItemViewEvents(it.second) }, { }).addTo(mCompositeDisposable)
            itemChildClicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({ onItemChildViewEvents(it.first, it.second) }, { }).addTo(mCompositeDisposable)
        }
    }

    private val mViewModel by lazy {
        ParentalControlsViewModel()
    }

    private fun viewEvents() {
        mAddRule1Button.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Each add button stores a bean built from getRuleViewBean in the shared ruleLiveData
            // before starting the rule activity.
            ParentalControlsViewModel.ruleLiveData.value = ParentalControlsRuleViewBean(mViewModel.getRuleViewBean())
            startActivity(Intent(this, ParentalControlsRuleActivity::class.java))
        }, { }).addTo(mCompositeDisposable)
        mAddRule2Button.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            ParentalControlsViewModel.ruleLiveData.value = ParentalControlsRuleViewBean(mViewModel.getRuleViewBean())
            startActivity(Intent(this, ParentalControlsRuleActivity::class.java))
        }, { }).addTo(mCompositeDisposable)
        mRuleSwitchView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // The switch click only asks the view model to switch; the displayed state is set from
            // the response in fillData.
            mViewModel.switchParentalControls(mCompositeDisposable)
        }, { }).addTo(mCompositeDisposable)
    }

    private fun onItemViewEvents(position: Int) {
        // Tapping a row copies that row's rule into a fresh view bean through applyRule, then
        // opens the preview activity.
        val viewBean = mViewModel.getRuleViewBean()
        val bean = mAdapter.data[position]
        mViewModel.applyRule(viewBean, bean.rule)
        ParentalControlsViewModel.ruleLiveData.value = ParentalControlsRuleViewBean(viewBean)
        startActivity(Intent(this, ParentalControlsRulePreviewActivity::class.java))
    }

    private fun onItemChildViewEvents(view: View, position: Int) {
        when (view.id) {
            R.id.fl_recycler_item_swipe_menu_delete -> {
                val bean = mAdapter.data[position]
                // A null id or name becomes an empty string, so the delete call always gets
                // non-null values.
                val id = bean.rule.id ?: ""
                val name = bean.rule.name ?: ""
                mViewModel.deleteParentalControls(mCompositeDisposable, id, name)
            }
        }
    }

    private fun handleBusEvents() {
        RxBus.get().toObservable(ParentalControlsRuleRefreshEVent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Bus events can arrive while the activity is finishing or already destroyed;
                    // in that case no reload starts.
                    if (!isFinishing && !isDestroyed) {
                        mViewModel.getParentalControls(mCompositeDisposable)
                    }
                }.addTo(mCompositeDisposable)
    }

    private fun fillData(response: ParentalControlsResponse) {
        // A null rule list is treated as empty, so mShowDetail becomes false and the empty
        // container shows.
        val rules = response.rules ?: mutableListOf()
        mShowDetail = rules.isNotEmpty()
        // The enable flag controls the list visibility on its own. For example, with 3 rules and
        // isEnable false, the content container is visible, but the list, the section count and
        // the first add button are hidden.
        mShowRuleList = response.isEnable
        mRuleSwitchView.isChecked = response.isEnable
        // The count is shown against a fixed limit of 8, so 3 rules read "3/8".
        mRuleSectionView.text = strRes(this@ParentalControlsActivity, R.string.product_router_parent_control_rule_section_count, "${rules.size}/8")
        val list = mutableListOf<ParentalControlsItemBean>()
        for (item in rules) {
            val bean = ParentalControlsItemBean(item)
            list.add(bean)
        }
        mAdapter.setList(list)
        // Both add buttons are disabled once 8 rules exist; at 7 rules they stay enabled.
        mAddRule1Button.isEnabled = rules.size < 8
        mAddRule2Button.isEnabled = rules.size < 8
    }

    /**
     * Every assignment runs the setter, including an assignment of false, and the setter touches
     * views, so the lateinit views must already be set.
     */
    private var mShowDetail = false
        set(value) {
            field = value
            if (value) {
                mEmptyContainer.visibility = View.GONE
                mContentContainer.visibility = View.VISIBLE
            } else {
                mEmptyContainer.visibility = View.VISIBLE
                mContentContainer.visibility = View.GONE
            }
        }
    /**
     * mAddRule2Button is not affected by this setter; only the first add button is shown or hidden
     * here.
     */
    private var mShowRuleList = false
        set(value) {
            field = value
            if (value) {
                mRecyclerView.visibility = View.VISIBLE
                mRuleSectionView.visibility = View.VISIBLE
                mAddRule1Button.visibility = View.VISIBLE
            } else {
                mRecyclerView.visibility = View.GONE
                mRuleSectionView.visibility = View.GONE
                mAddRule1Button.visibility = View.GONE
            }
        }
}
