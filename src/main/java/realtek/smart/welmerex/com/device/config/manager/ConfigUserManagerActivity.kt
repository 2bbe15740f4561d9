/*
 * Shows product categories in a two-column grid and turns a tap into a binding check. initWidgets
 * attaches the lazily built adapter, and initData fills it from the view model and observes
 * configProductState. A tap, throttled to one per 500 ms, asks the view model to check binding for
 * that product type, and the result comes back through the observer. A network error opens the
 * phone Wi-Fi connection screen; otherwise the base info is handed to ConfigBindDispatcher.
 */
package realtek.smart.welmerex.com.device.config.manager

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigUserManagerBean
import realtek.smart.welmerex.com.device.config.binding.ConfigBindDispatcher
import realtek.smart.welmerex.com.device.config.common.ConfigPhoneConnectWifiActivity

class ConfigUserManagerActivity : BaseConfigActivity() {
    private val mViewModel : ConfigManagerViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.config_user_manager_activity
    }

    override fun initWidgets() {
        super.initWidgets()

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_device_category)
        recyclerView.layoutManager =
            GridLayoutManager(this, 2)
        recyclerView.adapter = mConfigUserManagerAdapter
    }

    override fun initData() {
        super.initData()
        // The list is filled once from getProducts before observing, and the observer is bound to
        // this activity's lifecycle.
        mConfigUserManagerAdapter.setList(mViewModel.getProducts())
        mViewModel.configProductState.observe(this, Observer {
            if (it.networkError) {
                ctx().startActivity(Intent(ctx(), ConfigPhoneConnectWifiActivity::class.java))
             } else {
                // With no network error but a null baseInfo, the observer returns without
                // dispatching anything.
                ConfigBindDispatcher.dispatchBind(it.baseInfo ?: return@Observer)
            }
        })

    }

    /**
     * The adapter is built on first access in initWidgets, and its click subscription goes into
     * mCompositeDisposable, the same container passed to the binding check.
     */
    private val mConfigUserManagerAdapter: ConfigUserManagerAdapter
                by lazy { ConfigUserManagerAdapter(arrayListOf<ConfigUserManagerBean>())
                .apply {
            // Throttled item clicks check the binding state of the chosen product
            itemClicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe({
                    // it.second is used as the position in the adapter's current data list.
                    val bean = data[it.second]
                    mViewModel.checkProductBindingState(
                        mCompositeDisposable,
                        bean.productType)
                }, { }).addTo(mCompositeDisposable)
        }
    }
}
