/*
 * Shows one or more images full-size in a zoomable viewer, picking a display mode from the type
 * field of an ImagePreviewResultBean handed in through the intent. The activity reads that bean
 * lazily, and initData runs the one strategy that matches its type. Every strategy then renders
 * through the shared showPreview. The multiple and album modes also fill a horizontal thumbnail
 * list that switches the large image. Only the album mode wires the complete button, which hands
 * the bean back to the caller through the companion's ActivityResultContract.
 */
package realtek.smart.welmerex.com.user.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.github.piasy.biv.view.BigImageView
import com.github.piasy.biv.view.GlideImageViewFactory
import com.jakewharton.rxbinding4.view.clicks

import java.io.Serializable
import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ImagePreviewBean
import realtek.smart.welmerex.com.user.model.ImagePreviewResultBean
import realtek.smart.welmerex.com.user.model.ImagePreviewType
import realtek.smart.welmerex.com.user.viewmodel.ImageToolViewModel

class ImagePreviewActivity : BaseMifonActivity() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCompleteView: TextView
    private lateinit var mPreviewView: BigImageView

    /**
     * Falls back to a new default bean when the extra is missing, so the strategies never see
     * null.
     */
    private val mPreviewBean: ImagePreviewResultBean by lazy {
        intent.getSerializableExtra(KEY_PREVIEW_BEAN) as ImagePreviewResultBean? ?: ImagePreviewResultBean()
    }

    private val mViewModel by viewModels<ImageToolViewModel>()

    /**
     * Throws IllegalAccessException unless the bundle passed in holds KEY_CHECK as true; only
     * after that guard does it initialise BigImageViewer with a Glide loader and return true.
     */
    override fun contentViewBefore(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState?.getBoolean(KEY_CHECK) != true) {
            throw IllegalAccessException("请使用自定义方法启动Activity")
        }

        // BigImageViewer初始化
        BigImageViewer.initialize(GlideImageLoader.with(applicationContext))

        return true
    }

    override fun getContentLayoutId() = R.layout.user_image_preview_activity

    override fun initWidgets() {
        super.initWidgets()
        mPreviewView = findViewById(R.id.big_iv_preview)
        mRecyclerView = findViewById(R.id.recycler_view_preview)
        mCompleteView = findViewById(R.id.tv_complete)

        // 配置图片预览
        mPreviewView.apply {
            setTapToRetry(true)
            setImageViewFactory(GlideImageViewFactory())
        }
    }

    override fun initData() {
        super.initData()
        // 根据预览类型选择预览策略
        when (mPreviewBean.type) {
            ImagePreviewType.SINGLE -> {
                SingleImagePreviewStrategy().show()
            }
            ImagePreviewType.MULTIPLE -> {
                MultipleImagePreviewStrategy().show()
            }
            ImagePreviewType.ALBUM -> {
                AlbumImagePreviewStrategy().show()
            }
            else -> {}
        }
    }

    /**
     * 预览模式策略类
     */
    interface IImagePreviewStrategy {
        /**
         * 显示
         */
        fun show()
    }

    /**
     * 单图预览
     */
    inner class SingleImagePreviewStrategy : IImagePreviewStrategy {
        override fun show() {
            if (mPreviewBean.type != ImagePreviewType.SINGLE) {
                return
            }
            // Single mode hides both the thumbnail list and the complete button, then shows only
            // the first image; an empty list leaves the viewer blank.
            mRecyclerView.visibility = View.GONE
            mCompleteView.visibility = View.GONE

            if (mPreviewBean.imageBeans.size <= 0) {
                return
            }

            // 默认预览第一张图片
            showPreview(mPreviewBean.imageBeans[0].path)
        }
    }

    /**
     * 多图预览
     */
    inner class MultipleImagePreviewStrategy : IImagePreviewStrategy {
        /**
         * The 16-dimension length in pixels, passed to the adapter as a Double spacing value.
         */
        private val mSpanGap: Int = WidgetSizeUtils.dimen2px(R.dimen.len_16)
        private lateinit var mPreviewAdapter: ImagePreviewAdapter

        override fun show() {
            if (mPreviewBean.type != ImagePreviewType.MULTIPLE) {
                return
            }
            // Multiple mode hides only the complete button, so the thumbnail list stays visible
            // and no result is ever returned from this mode.
            mCompleteView.visibility = View.GONE

            if (mPreviewBean.imageBeans.size <= 0) {
                return
            }

            // 默认预览第一张图片
            showPreview(mPreviewBean.imageBeans[0].path)
            mRecyclerView.layoutManager = LinearLayoutManager(this@ImagePreviewActivity, LinearLayoutManager.HORIZONTAL, false)

            // Wraps each image with a selected flag; only index 0 starts selected, matching the
            // image already shown above.
            val beans = arrayListOf<ImagePreviewBean>().apply {
                mPreviewBean.imageBeans.forEachIndexed { index, imagePreviewData ->
                    // 默认选中第一张
                    add(ImagePreviewBean(imagePreviewData, index == 0))
                }
            }
            mPreviewAdapter = ImagePreviewAdapter(mViewModel, beans, mSpanGap.toDouble())
            // Clearing every flag but the tapped one keeps exactly one thumbnail selected, e.g.
            // tapping position 2 of 4 leaves flags false,false,true,false.
            mPreviewAdapter.setOnItemClickListener { _, _, position ->
                mPreviewAdapter.data.forEachIndexed { index, bean ->
                    bean.selected = position == index
                }
                // The whole list is refreshed because two rows change, the old and the new
                // selection.
                mPreviewAdapter.notifyDataSetChanged()
                showPreview(mPreviewAdapter.data[position].imageBean.path)
            }
            mRecyclerView.adapter = mPreviewAdapter
        }
    }

    /**
     * 选择相册预览
     */
    inner class AlbumImagePreviewStrategy : IImagePreviewStrategy {
        private val mSpanGap: Int = WidgetSizeUtils.dimen2px(R.dimen.len_16)
        private lateinit var mPreviewAdapter: ImagePreviewAdapter

        override fun show() {
            if (mPreviewBean.type != ImagePreviewType.ALBUM) {
                return
            }
            if (mPreviewBean.imageBeans.size <= 0) {
                return
            }

            // The first image's own selected flag picks the layout: when false, only that image is
            // shown, the list is hidden and the button reads plain "done"; when true, the full
            // thumbnail list is built as in multiple mode.
            if (!mPreviewBean.imageBeans[0].selected) {
                showPreview(mPreviewBean.imageBeans[0].path)
                mRecyclerView.visibility = View.GONE
                mCompleteView.text = strRes(R.string.user_image_bar_done)
            } else {
                // 默认预览第一张图片
                showPreview(mPreviewBean.imageBeans[0].path)
                mRecyclerView.layoutManager = LinearLayoutManager(this@ImagePreviewActivity, LinearLayoutManager.HORIZONTAL, false)

                val beans = arrayListOf<ImagePreviewBean>().apply {
                    mPreviewBean.imageBeans.forEachIndexed { index, imageBean ->
                        // 默认选中第一张
                        add(ImagePreviewBean(imageBean, index == 0))
                    }
                }
                mPreviewAdapter = ImagePreviewAdapter(mViewModel, beans, mSpanGap.toDouble())
                mPreviewAdapter.setOnItemClickListener { _, _, position ->
                    mPreviewAdapter.data.forEachIndexed { index, bean ->
                        bean.selected = position == index
                    }
                    mPreviewAdapter.notifyDataSetChanged()
                    showPreview(mPreviewAdapter.data[position].imageBean.path)
                }
                mRecyclerView.adapter = mPreviewAdapter
                // The count shows in full-width brackets, e.g. three images give the done label
                // followed by "（3）".
                mCompleteView.text = strRes(R.string.user_image_bar_done) + "（${mPreviewBean.imageBeans.size}）"
            }
            // Runs after both branches, so the complete button works whether or not the list is
            // shown.
            viewEvent()
        }

        // 确认事件监听
        private fun viewEvent() {
            // throttleFirst passes the first click and drops any further clicks within the next
            // 500 ms, so a double tap finishes only once.
            mCompleteView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                val ret = Intent()
                // Every image is marked selected and given the total count before return, e.g. 3
                // images each get selectedCount = 3.
                mPreviewBean.imageBeans.forEach {
                    it.selected = true
                    it.selectedCount = mPreviewBean.imageBeans.size
                }
                ret.putExtra(KEY_PREVIEW_BEAN, mPreviewBean)
                // RESULT_OK lets the contract's parseResult read the bean back; leaving by other
                // means gives the caller null.
                setResult(Activity.RESULT_OK, ret)
                finish()
            }, {
                // 忽略异常
            }).addTo(mCompositeDisposable)
        }
    }

    /**
     * 显示预览图片
     */
    private fun showPreview(path: String) {
        // 先回收资源再显示
        mPreviewView.ssiv?.recycle()
        // The view model turns the stored path into a string that Uri.parse can read for the
        // loader.
        val uri= mViewModel.compatImagePath(path)
        mPreviewView.showImage(Uri.parse(uri))
    }

    companion object {
        /**
         * Extra key for the flag that the guard in contentViewBefore reads.
         */
        private const val KEY_CHECK = "CheckStartActivity"
        private const val KEY_PREVIEW_BEAN = "PreviewBean"

        /**
         * Launcher contract whose input is the bean to preview and whose output is the bean
         * returned on completion.
         */
        val contract = object : ActivityResultContract<ImagePreviewResultBean, ImagePreviewResultBean?>() {
            override fun createIntent(context: Context, input: ImagePreviewResultBean): Intent {
                val pairs = arrayOf<Pair<String, Any>>(
                    KEY_CHECK to true,
                    KEY_PREVIEW_BEAN to input
                )
                return Intent(context, ImagePreviewActivity::class.java).apply {
                    // Both values are cast to Serializable: Boolean already is, and the bean must
                    // be too, since the activity reads it with getSerializableExtra.
                    pairs.forEach { putExtra(it.first, it.second as Serializable) }
                }
            }

            override fun parseResult(resultCode: Int, intent: Intent?): ImagePreviewResultBean? {
                // Any result code other than RESULT_OK maps to null, so callers can tell a cancel
                // apart from a confirm.
                return if (resultCode == Activity.RESULT_OK) {
                    intent?.getSerializableExtra(KEY_PREVIEW_BEAN) as ImagePreviewResultBean
                } else null
            }
        }

        /**
         * 启动Image-Preview-Activity进行预览
         */
        fun startPreview(bean: ImagePreviewResultBean, launcher: ActivityResultLauncher<ImagePreviewResultBean>) {
            // Goes through the contract, so the caller's launcher callback receives the parsed
            // result.
            launcher.launch(bean)
        }

        /**
         * Builds the same extras as the contract but starts with startActivity, so no result comes
         * back to this caller.
         */
        fun startPreview(ctx: Context, bean: ImagePreviewResultBean) {
            val pairs = arrayOf<Pair<String, Any>>(
                KEY_CHECK to true,
                KEY_PREVIEW_BEAN to bean
            )
            val intent = Intent(ctx, ImagePreviewActivity::class.java)
            pairs.forEach { intent.putExtra(it.first, it.second as Serializable) }
            ctx.startActivity(intent)
        }
    }
}
