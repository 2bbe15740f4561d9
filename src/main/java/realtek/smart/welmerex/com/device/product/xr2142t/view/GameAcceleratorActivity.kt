/*
 * Shows a layout with one clickable row, and each tap that passes throttling opens
 * QiyouAcceleratorActivity with the URL from GameAcceleratorViewModel.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.widget.LinearLayout
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.GameAcceleratorViewModel

class GameAcceleratorActivity : BaseMifonActivity() {

    private lateinit var mQiyouAccelerator: LinearLayout

    private val mViewModel: GameAcceleratorViewModel by viewModels()


    //通过布局文件获取布局视图
    override fun getContentLayoutId(): Int = R.layout.x1_game_accelerator_activity


    //视图初始化
    override fun initWidgets() {
        super.initWidgets()
        // The row must be bound before viewEvents runs, because the click subscription reads this
        // lateinit field and would throw if it were unset.
        mQiyouAccelerator = findViewById(R.id.ll_qiyou_wifi_accelerator)
        viewEvents()
    }


    //相关事件监听器
    private fun viewEvents() {

        // throttleFirst lets the first click through and drops the rest for 500 ms, so a quick
        // double tap opens one screen.
        mQiyouAccelerator.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                QiyouAcceleratorActivity.startHelpDetail(this@GameAcceleratorActivity, mViewModel.getUrl())
            }, {

            }).addTo(mCompositeDisposable)
    }
}
