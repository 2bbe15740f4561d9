/*
 * Grid items come from ImageToolViewModel once read/write permission is granted. The camera entry
 * captures a new photo into a path the view model creates. A chosen photo and a captured one both
 * go through the crop screen, and only a non-empty crop result ends the activity with RESULT_OK
 * and the path. Callers launch the selector and read that path back through the companion's
 * contract.
 */
package realtek.smart.welmerex.com.user.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.requestCameraPermission
import realtek.smart.welmerex.com.base.utils.requestReadWritePermission
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ImageBean
import realtek.smart.welmerex.com.user.model.ImagePreviewResultBean
import realtek.smart.welmerex.com.user.model.ImagePreviewType
import realtek.smart.welmerex.com.user.model.SimpleImageFromType
import realtek.smart.welmerex.com.user.viewmodel.ImageToolViewModel

/**
 * Picks one picture: the phone's photos in a grid behind a camera entry. A tap crops the picture
 * (ImageClipActivity) and hands back the cropped file's path; a long tap previews it.
 */
class SimpleImageSelectorActivity : BaseMifonActivity() {

    private val mViewModel by viewModels<ImageToolViewModel>()
    private lateinit var mAdapter: SimpleImageSelectorAdapter
    /**
     * Remembers where the camera writes, because the capture result only says whether a picture
     * was taken; it keeps the path from the last launch.
     */
    private var mCapturePath: String? = null

    /**
     * The launchers are fields so they are registered before the activity starts, as
     * registerForActivityResult requires. A cancelled or empty crop leaves the selector open.
     */
    private val mClipLauncher = registerForActivityResult(ImageClipActivity.contract) { clipPath ->
        if (!clipPath.isNullOrEmpty()) {
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SELECTED_IMAGE_PATH, clipPath))
            finish()
        }
    }

    /**
     * Only a taken picture is cropped; without a remembered path nothing happens.
     */
    private val mCaptureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        mCapturePath?.let { if (taken) mClipLauncher.launch(it) }
    }

    override fun getContentLayoutId(): Int = R.layout.user_simple_image_selector_activity

    override fun initWidgets() {
        super.initWidgets()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_image)
        recyclerView.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        // The adapter starts empty, and the photos arrive in initData after permission is granted.
        mAdapter = SimpleImageSelectorAdapter(
            mViewModel, mutableListOf(), SPAN_COUNT, WidgetSizeUtils.dimen2px(R.dimen.len_2).toDouble()
        )
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            // A camera item captures a new photo; any other item goes straight to cropping with
            // its own path.
            if (item.type == SimpleImageFromType.CAMERA) takePicture() else mClipLauncher.launch(item.path)
        }
        mAdapter.setOnItemLongClickListener { _, _, position ->
            val item = mAdapter.data[position]
            if (item.type != SimpleImageFromType.CAMERA) {
                ImagePreviewActivity.startPreview(
                    this, ImagePreviewResultBean(ImagePreviewType.SINGLE, listOf(ImageBean(path = item.path)))
                )
            }
            // Returning true consumes the long tap, so it is not also handled as a tap.
            true
        }
    }

    override fun initData() {
        super.initData()
        requestReadWritePermission(this) {
            mViewModel.getSimpleImages(mCompositeDisposable) { mAdapter.setList(it) }
        }
    }

    private fun takePicture() {
        requestCameraPermission(this) {
            // If the view model cannot make a file path or a content Uri, the capture is skipped
            // without notice. The path is stored before launching so the result callback can crop
            // it.
            val path = mViewModel.createImageCaptureOutputPath(CAPTURE_DIR) ?: return@requestCameraPermission
            val uri: Uri = mViewModel.createImageCaptureOutputUriWithPath(this, path) ?: return@requestCameraPermission
            mCapturePath = path
            mCaptureLauncher.launch(uri)
        }
    }

    companion object {
        private const val SPAN_COUNT = 4
        private const val CAPTURE_DIR = "ImageCapture"
        private const val KEY_SELECTED_IMAGE_PATH = "SelectedImagePath"

        /** Starts the selector; the result is the path of the cropped picture, or null. */
        fun getContract() = object : ActivityResultContract<Unit?, String?>() {
            override fun createIntent(context: Context, input: Unit?) =
                Intent(context, SimpleImageSelectorActivity::class.java)

            // Any result other than RESULT_OK, such as a back press, yields null.
            override fun parseResult(resultCode: Int, intent: Intent?): String? =
                if (resultCode == Activity.RESULT_OK) intent?.getStringExtra(KEY_SELECTED_IMAGE_PATH) else null
        }

        /**
         * The input is unused, so null is passed.
         */
        fun startSelector(launcher: ActivityResultLauncher<Unit?>) {
            launcher.launch(null)
        }
    }
}
