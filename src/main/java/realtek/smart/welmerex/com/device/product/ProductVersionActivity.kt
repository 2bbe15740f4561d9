/*
 * Shows a version label and its content text, both received as intent extras, on a screen reached
 * through a router path. initData writes to the views that initWidgets assigns, so it must run
 * after initWidgets.
 */
package realtek.smart.welmerex.com.device.product

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.DeviceRouter
import realtek.smart.welmerex.com.device.R

@Route(path = DeviceRouter.sDeviceVersion)
class ProductVersionActivity : BaseMifonActivity() {

    companion object {
        const val KEY_VERSION = "Version"
        const val KEY_CONTENT = "Content"
    }

    private lateinit var mVersionView: TextView
    private lateinit var mContentView: TextView

    /**
     * A missing extra becomes an empty string, so the view shows blank text instead of failing.
     */
    private val mVersionTxt by lazy {
        intent.getStringExtra(KEY_VERSION) ?: ""
    }

    private val mContentTxt by lazy {
        intent.getStringExtra(KEY_CONTENT) ?: ""
    }

    override fun getContentLayoutId(): Int {
        return R.layout.product_version_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mVersionView = findViewById(R.id.tv_version)
        mContentView = findViewById(R.id.tv_content)
    }

    override fun initData() {
        super.initData()
        // Escaped line breaks in the content text become real line breaks
        val content = mContentTxt.replace("\\\\r\\\\n", "\n").replace("\\\\n", "\n")

        mVersionView.text = mVersionTxt
        mContentView.text = content
    }

    /**
     * The back press in the title bar closes this screen after the base class handles it.
     */
    override fun onTitleBarBackPressed() {
        super.onTitleBarBackPressed()
        finish()
    }
}
