/*
 * Lets the user crop an image given by a file path, and returns the path of the cropped file to
 * the caller. The companion's contract puts the source path into the launch Intent, and reads the
 * result path back out of the returned Intent. initData loads the image through Glide, capped at
 * 1200x1200, and passes the bitmap to CropView. Tapping the right title-bar view crops the image
 * and writes it to a timestamped file in the cache directory. On success it stores that path, sets
 * RESULT_OK and finishes; on failure it shows a warning toast. Both Rx chains are added to
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.user.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import com.bumptech.glide.Glide
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.io.FileOutputStream
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.widget.imagecrop.CropView
import realtek.smart.welmerex.com.widget.util.ToastUtils

/**
 * 裁剪图片
 */
class ImageClipActivity : BaseMifonActivity() {

    private lateinit var mCropView: CropView
    /**
     * Read lazily from the extra that contract.createIntent sets; a missing extra becomes an empty
     * string rather than null.
     */
    private val mNeedClipImagePath by lazy { intent.getStringExtra(KEY_NEED_CLIP_IMAGE_PATH) ?: "" }
    /**
     * Stays null until a crop file has been written, and is reset to null on every failure path;
     * it is read only after result(true).
     */
    private var mGenerateClipImageAbsolutePath: String? = null  // 生成裁剪图片的绝对路径

    override fun getContentLayoutId(): Int {
        return R.layout.user_image_clip_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mCropView = findViewById(R.id.crop_view_clip)
    }

    override fun initData() {
        super.initData()
        val target = Glide.with(this)
            .asBitmap()
            .load(mNeedClipImagePath)
            // 这里缩放到1200px，防止在使用CropView进行裁剪时因原始图片分辨率过大带来的耗时和OOM问题
            .submit(1200, 1200)
        // Wrapping the FutureTarget lets the blocking get() run inside map, before
        // observableToMain delivers the bitmap.
        Observable.just(target)
            // 获取bitmap，非主线程执行
            .map { it.get() }
            // 主线程执行
            .compose(SchedulersTransformer.observableToMain())
            .subscribe {
                // 将bitmap放到剪切控件中
                mCropView.setImageBitmap(it)
            }.addTo(mCompositeDisposable)
    }

    override fun onTitleBarLeftTitleClick(v: View) {
        super.onTitleBarLeftTitleClick(v)
        // Finishing without setResult leaves the default RESULT_CANCELED, so contract.parseResult
        // returns null to the caller.
        finish()
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        createImageClipFile {
            if (it) {
                val intent = Intent()
                // The callback sets the path just before result(true), so the empty-string
                // fallback is not normally reached.
                intent.putExtra(KEY_GENERATE_CLIP_IMAGE_PATH, mGenerateClipImageAbsolutePath ?: "")
                setResult(RESULT_OK, intent)
                finish()
            } else {
                ToastUtils.toastWarning(strRes(R.string.user_image_check_tips_cropping_fail))
            }
        }
    }

    /*
     * 生成截取的图片文件
     */
    private fun createImageClipFile(result: (Boolean) -> Unit) {
        // A null crop reports failure at once, without starting the Rx chain.
        val clipImageBitmap = mCropView.crop()
        if (clipImageBitmap == null) {
            mGenerateClipImageAbsolutePath = null
            result(false)
            return
        }
        Observable.just(clipImageBitmap)
            // 将bitmap写入文件，非主线程执行
            .map {
                val dirFile = File(cacheDir.path, IMAGE_CLIP_DIR)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                // The name joins head_, the current milliseconds and the suffix, so each crop
                // usually gets a new file and older files stay in the ImageClip folder.
                val filePath =
                    dirFile.path + File.separator + IMAGE_CLIP_FILE_PREFIX + System.currentTimeMillis() + IMAGE_CLIP_FILE_SUFFIX
                val clipImageFile = File(filePath)
                // 删除旧文件
                if (clipImageFile.exists()) {
                    clipImageFile.delete()
                }
                // 创建新文件
                clipImageFile.createNewFile()
                // 压缩文件
                val fos = FileOutputStream(clipImageFile)
                // Quality is 90 on a scale of 0 to 100.
                it.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.close()
                DLog.d(TAG, "createImageClipFile = ${clipImageFile.absolutePath}")
                clipImageFile.absolutePath
            }
            // 主线程执行
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({
                mGenerateClipImageAbsolutePath = it
                result(true)
            }, {
                mGenerateClipImageAbsolutePath = null
                result(false)
            })
            .addTo(mCompositeDisposable)
    }

    companion object {

        private const val TAG = "ImageClipActivity"
        private const val IMAGE_CLIP_DIR = "ImageClip"
        private const val IMAGE_CLIP_FILE_PREFIX = "head_"
        private const val IMAGE_CLIP_FILE_SUFFIX = ".png"

        private const val KEY_NEED_CLIP_IMAGE_PATH = "NeedClipImagePath"
        private const val KEY_GENERATE_CLIP_IMAGE_PATH = "GenerateClipImagePath"

        /**
         * 启动当前的ActivityResultContract，其中参数表示需要裁剪的图片路径
         */
        val contract = object : ActivityResultContract<String, String?>() {
            // The input path becomes the extra that mNeedClipImagePath reads.
            override fun createIntent(context: Context, input: String) =
                Intent(context, ImageClipActivity::class.java).apply {
                    putExtra(KEY_NEED_CLIP_IMAGE_PATH, input)
                }

            // 结果返回裁剪图片的绝对路径
            override fun parseResult(resultCode: Int, intent: Intent?): String? {
                // A cancelled result, or a missing Intent, gives null.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return intent.getStringExtra(KEY_GENERATE_CLIP_IMAGE_PATH)
                }
                return null
            }
        }
    }
}
