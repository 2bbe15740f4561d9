/*
 * Reads the device's image collection from MediaStore and turns it into the beans used by the
 * image picker: flat lists, per-bucket lists, and albums grouped by bucket name with an optional
 * leading all-photos album. Each query runs in an RxJava chain. The chain emits the live cursor
 * once per row on the io scheduler, maps each row into a bean at once, gathers the beans with
 * toList and hands them to the caller's block on the main thread. Each subscription is added to
 * the caller's CompositeDisposable, so disposing it stops the row loop and drops the result.
 * Errors are swallowed, so block is not called on failure. Other helpers copy selection state from
 * earlier chosen images, prepare a cache file and URI for camera capture, and write a downscaled
 * JPEG copy for upload.
 */
package realtek.smart.welmerex.com.user.viewmodel

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.AppFileProviderManager
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AlbumBean
import realtek.smart.welmerex.com.user.model.ImageBean
import realtek.smart.welmerex.com.user.model.SimpleImageBean
import realtek.smart.welmerex.com.user.model.SimpleImageFromType

/**
 * Holds no state of its own; each call builds its own query and, for albums, its own grouping map.
 */
class ImageToolViewModel : ViewModel() {

    companion object {

        /**
         * Sentinel id for the synthetic album that holds every image; getAlbums gives it to that
         * album, and getImagesWithAlbumId reads it as no bucket filter.
         */
        const val AllAlbumId = "AllAlbumId"
    }

    /**
     * Falls back to the internal cache when externalCacheDir is null, as it is when external
     * storage is unavailable.
     */
    private fun getCacheDir(): File {
        return ctx().externalCacheDir ?: ctx().cacheDir
    }

    internal fun compatImagePath(path: String): String {
        if (path.startsWith("file://")) {
            return path
        }

        if (path.startsWith("content://")) {
            return path
        }

        if (path.startsWith("http://")) {
            return path
        }

        if (path.startsWith("https://")) {
            return path
        }

        return "file://${path}"
    }

    /**
     * Loads a Bitmap with no transformation into a custom target that sets the view directly; the
     * placeholder shows while loading, when loading fails and when Glide clears the request.
     */
    internal fun loadImage(ctx: Context, placeholderRes: Int, path: String, view: ImageView) {
        Glide.with(ctx)
            .setDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(false)
                .placeholder(placeholderRes))
            .asBitmap()
            .load(path)
            .apply(RequestOptions.noTransformation())
            .into(object : CustomViewTarget<ImageView, Bitmap>(view) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    view.setImageResource(placeholderRes)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    view.setImageBitmap(resource)
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    view.setImageResource(placeholderRes)
                }
            })
    }

    /**
     * Produces one SimpleImageBean per image, newest _ID first, built from its content URI, and
     * hands the caller a list that starts with a camera entry even when the device has no images
     * or the query returns a null cursor.
     */
    internal fun getSimpleImages(c: CompositeDisposable, block: (List<SimpleImageBean>) -> Unit) {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val ss = arrayOf(
            MediaStore.Images.ImageColumns._ID
        )

        // Emits the same cursor once per row; empty cursors are dropped by the filter
        Observable.create<Cursor> { emitter ->
            if (!emitter.isDisposed) {
                // Only _ID is projected, so column 0 read in map is the image id.
                val cursor =
                    ctx().application.contentResolver.query(
                        uri,
                        ss,
                        null,
                        null,
                        "_id DESC"
                    )
                if (cursor != null) {
                    // use closes the cursor after onComplete; because create emits synchronously
                    // on the io thread, filter and map read each row before moveToNext advances,
                    // which is why no thread switch may sit before map.
                    cursor.use {
                        it.moveToFirst()

                        // The loop ends when the cursor runs out of rows, is closed, or the
                        // subscription is disposed.
                        do {
                            emitter.onNext(cursor)
                        } while (!cursor.isClosed && cursor.moveToNext() && !emitter.isDisposed)

                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .filter { !it.isClosed && it.count > 0 }
            .map {
                val id = it.getLong(0)
                val imgUri =
                    ContentUris.withAppendedId(uri, id)
                SimpleImageBean(imgUri.toString(), SimpleImageFromType.COMMON)
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val items = ArrayList<SimpleImageBean>()
                // Leading entry for taking a photo with the camera
                items.add(SimpleImageBean("", SimpleImageFromType.CAMERA))
                items.addAll(it)
                block(items)
            }, {
            }).addTo(c)
    }

    /**
     * Same pipeline as getSimpleImages, reading id, title and bucket id per row; the album name is
     * left empty because BUCKET_DISPLAY_NAME is not projected, and no camera entry is added.
     */
    internal fun getImages(c: CompositeDisposable, block: (List<ImageBean>) -> Unit) {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val ss = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.BUCKET_ID
        )

        Observable.create<Cursor> { emitter ->
            if (!emitter.isDisposed) {
                val cursor =
                    ctx().application.contentResolver.query(uri, ss, null, null, "_id DESC")
                if (cursor != null) {
                    cursor.use {
                        it.moveToFirst()

                        do {
                            emitter.onNext(cursor)
                        } while (!cursor.isClosed && cursor.moveToNext() && !emitter.isDisposed)

                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .filter { !it.isClosed && it.count > 0 }
            .map {
                val albumId =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                val id =
                    it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                val title =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.TITLE))
                // getLong(0) is the _ID column because it comes first in the projection, so this
                // URI matches the id read above.
                val imgUri =
                    ContentUris.withAppendedId(uri, it.getLong(0))
                ImageBean(
                    id,
                    albumId,
                    "",
                    imgUri.toString(),
                    false,
                    0,
                    title
                )
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty gallery or a null cursor yields an empty list; query errors reach the
                // empty error handler and block is not called.
                block(it)
            }, {
            }).addTo(c)
    }

    /**
     * Returns the same rows as getImages but limited to one bucket, unless albumId is AllAlbumId.
     */
    internal fun getImagesWithAlbumId(
        albumId: String,
        c: CompositeDisposable,
        block: (List<ImageBean>) -> Unit
    ) {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val ss = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.BUCKET_ID
        )

        // The pair supplies selection and selectionArgs; the id goes in as a bound argument rather
        // than SQL text, and null for both returns every image.
        val params = if (albumId == AllAlbumId) {
            null to null
        } else {
            "bucket_id=?" to arrayOf(albumId)
        }

        Observable.create<Cursor> { emitter ->
            if (!emitter.isDisposed) {
                val cursor = ctx().application.contentResolver.query(
                    uri,
                    ss,
                    params.first,
                    params.second,
                    "_id DESC"
                )
                if (cursor != null) {
                    cursor.use {
                        it.moveToFirst()

                        do {
                            emitter.onNext(cursor)
                        } while (!cursor.isClosed && cursor.moveToNext() && !emitter.isDisposed)

                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .filter { !it.isClosed && it.count > 0 }
            .map {
                // This local shadows the albumId parameter and holds the row's own bucket id.
                val albumId =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                val id =
                    it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                val title =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.TITLE))
                val imgUri =
                    ContentUris.withAppendedId(uri, it.getLong(0))
                ImageBean(
                    id,
                    albumId,
                    "",
                    imgUri.toString(),
                    false,
                    0,
                    title
                )
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                block(it)
            }, {
            }).addTo(c)
    }

    /**
     * Builds albums on the main thread from all images; the rows come unsorted because the query
     * passes no sort order.
     */
    internal fun getAlbums(c: CompositeDisposable, hasAllAlbum: Boolean, block: (List<AlbumBean>) -> Unit) {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val ss = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        )
        // Created per call and touched only in subscribe on the main thread, so it never sees
        // concurrent access.
        val map = HashMap<String, AlbumBean>()

        Observable.create<Cursor> { emitter ->
            if (!emitter.isDisposed) {
                val cursor =
                    ctx().application.contentResolver.query(uri, ss, null, null, null)
                if (cursor != null) {
                    cursor.use {
                        it.moveToFirst()

                        do {
                            emitter.onNext(cursor)
                        } while (!cursor.isClosed && cursor.moveToNext() && !emitter.isDisposed)

                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .filter { !it.isClosed && it.count > 0 }
            .map {
                val albumId =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                val bucketName =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))

                val id =
                    it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns._ID))

                val title =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.TITLE))

                val imgUri =
                    ContentUris.withAppendedId(uri, it.getLong(0))

                ImageBean(
                    id,
                    albumId,
                    bucketName,
                    imgUri.toString(),
                    false,
                    0,
                    title
                )
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Groups by bucket display name, not bucket id: buckets sharing a name merge into
                // one AlbumBean that keeps the bucket id of the first image seen.
                for (i in it) {
                    val albumName = i.albumName
                    var albumBean = map[albumName]
                    if (albumBean == null) {
                        albumBean = AlbumBean(i.albumId, albumName)
                        map[albumName] = albumBean
                    }

                    albumBean.imageBeans.add(i)
                }

                // HashMap order is unspecified, so bucket albums can come in any order; only the
                // all-photos album has a fixed position.
                val albums = map.values.toMutableList()
                // The all-photos album reuses the whole image list, so the same ImageBean objects
                // appear both in it and in their bucket album.
                if (hasAllAlbum) {
                    val allOfAlbum = AlbumBean(
                        AllAlbumId,
                        strRes(R.string.user_image_all_photos_title),
                        it
                    )
                    albums.add(0, allOfAlbum)
                }

                block(albums)
            }, {
            }).addTo(c)
    }

    /**
     * Works like the other getAlbums, but first copies selection flags from selectedBeans onto
     * matching images, then counts selected images per album and overall.
     */
    internal fun getAlbums(
        c: CompositeDisposable,
        hasAllAlbum: Boolean,
        selectedBeans: List<ImageBean>,
        block: (List<AlbumBean>) -> Unit
    ) {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val ss = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        )
        val map = HashMap<String, AlbumBean>()

        Observable.create<Cursor> { emitter ->
            if (!emitter.isDisposed) {
                val cursor =
                    ctx().application.contentResolver.query(uri, ss, null, null, null)
                if (cursor != null) {
                    cursor.use {
                        it.moveToFirst()

                        do {
                            emitter.onNext(cursor)
                        } while (!cursor.isClosed && cursor.moveToNext() && !emitter.isDisposed)

                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .filter { !it.isClosed && it.count > 0 }
            .map {
                val albumId =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                val bucketName =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))

                val id =
                    it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns._ID))

                val title =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.TITLE))

                val imgUri =
                    ContentUris.withAppendedId(uri, it.getLong(0))

                ImageBean(
                    id,
                    albumId,
                    bucketName,
                    imgUri.toString(),
                    false,
                    0,
                    title
                )
            }
            .toList()
            .map { images ->
                for (target in images) {
                    // An image matches an earlier chosen bean only when both bucket id and _ID
                    // agree; the first matching bean's flag wins.
                    for (s in selectedBeans) {
                        if (s.albumId == target.albumId && s.id == target.id) {
                            target.selected = s.selected
                            break
                        }
                    }

                    // Every image, matched or not, gets the full size of selectedBeans, which
                    // counts entries whose selected flag is false too.
                    target.selectedCount = selectedBeans.size
                }
                return@map images
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Example: two selected images in bucket A and one in bucket B give A a count of
                // 2, B a count of 1 and the all-photos album 3.
                var selectedCount = 0
                for (i in it) {
                    val albumName = i.albumName
                    var albumBean = map[albumName]
                    if (albumBean == null) {
                        albumBean = AlbumBean(i.albumId, albumName)
                        map[albumName] = albumBean
                    }

                    if (i.selected) {
                        albumBean.selectedCounts++
                        selectedCount++
                    }
                    albumBean.imageBeans.add(i)
                }

                val albums = map.values.toMutableList()
                if (hasAllAlbum) {
                    val allOfAlbum = AlbumBean(
                        AllAlbumId,
                        strRes(R.string.user_image_all_photos_title),
                        it,
                        selectedCount
                    )
                    albums.add(0, allOfAlbum)
                }

                block(albums)
            }, {
            }).addTo(c)
    }

    /**
     * Mutates items in place and returns the same list; with no selected beans it returns items
     * untouched, so their existing flags and counts stay as they are.
     */
    internal fun setItemSelectedState(
        selectedBeans: List<ImageBean>,
        items: List<ImageBean>
    ): List<ImageBean> {
        if (selectedBeans.size <= 0) {
            return items
        }

        for (i in items) {
            // There is no break here, unlike in getAlbums, so when several beans match, the last
            // one's flag wins.
            for (s in selectedBeans) {
                if (i.id == s.id && i.albumId == s.albumId) {
                    i.selected = s.selected
                }
            }

            i.selectedCount = selectedBeans.size
        }

        return items
    }

    /**
     * Returns the absolute path of a new empty file named by the current time in milliseconds
     * inside dirName under the cache dir, or null if creating it throws IOException.
     */
    internal fun createImageCaptureOutputPath(dirName: String): String? {
        var path: String? = null
        try {
            val file = File(getCacheDir().path, dirName)
            // The mkdirs result is not checked; if the directory is still missing, createNewFile
            // throws and the method returns null.
            if (!file.exists()) {
                file.mkdirs()
            }

            path = "${file.path}${File.separator}${System.currentTimeMillis()}.png"
            val targetFile = File(path)
            // A file with the same millisecond name is replaced by an empty one.
            if (targetFile.exists()) {
                targetFile.delete()
            }
            targetFile.createNewFile()
        } catch (e: IOException) {
            path = null
        }

        return path
    }

    /**
     * Wraps the capture file in a URI for the camera app to write to. On Android N and newer this
     * is a FileProvider content URI, since a file URI handed to another app there raises
     * FileUriExposedException; older versions get a plain file URI. Any exception, such as a path
     * outside the provider's configured roots, returns null.
     */
    internal fun createImageCaptureOutputUriWithPath(
        ctx: FragmentActivity,
        imageCapturePath: String
    ): Uri? {
        var url: Uri? = null
        try {
            val imageCaptureFile = File(imageCapturePath)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                url = FileProvider.getUriForFile(ctx, AppFileProviderManager.sAppAuthorities, imageCaptureFile)
            } else {
                url = Uri.fromFile(imageCaptureFile)
            }
        } catch (e: Exception) {
        }

        return url
    }

    /**
     * Decodes the image, scales it to at most 1200 px wide, compresses it as JPEG at quality 80
     * and writes it into the cache dir, returning the new file's absolute path or null.
     */
    internal fun createUploadImagePath(localAbsolutePath: String): String? {

        var fos: FileOutputStream? = null
        var bs: ByteArrayOutputStream? = null
        var filePath: String? = null

        try {
            bs = ByteArrayOutputStream()
            // decodeFile returns null for a file it cannot decode; reading width then throws, and
            // the catch leaves filePath null.
            val target = BitmapFactory.decodeFile(localAbsolutePath)
            val w = target.width
            var scale = 1f

            // Scale down to at most 1200 px wide, keeping the aspect ratio
            if (w > 1200) {
                scale = 1200 / w.toFloat()
            }

            // Example: a 3000x2000 image gives scale 0.4 and a 1200x800 result, while an 800x600
            // image keeps scale 1 and stays 800x600.
            val width = w.coerceAtMost(1200)
            val height = (target.height * scale).toInt()
            Bitmap.createScaledBitmap(target, width, height, true)
                .compress(Bitmap.CompressFormat.JPEG, 80, bs)

            // Named by the current time in milliseconds directly in the cache dir, so two calls in
            // the same millisecond write to the same file.
            val targetFile = File(getCacheDir(), "${System.currentTimeMillis()}.png")
            fos = FileOutputStream(targetFile)
            fos.write(bs.toByteArray())
            fos.flush()
            filePath = targetFile.absolutePath
        } catch (e: Exception) {
        } finally {
            // Closing in finally releases both streams whether or not writing succeeded; close
            // errors are ignored.
            try {
                fos?.close()
                bs?.close()
            } catch (e: IOException) {
            }
        }

        return filePath
    }
}
