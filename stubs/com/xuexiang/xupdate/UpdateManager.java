/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which cannot be had here: downloads an APK into the
 * cache directory through the configured IUpdateHttpService and reports to the listener; when the
 * listener's onCompleted returns true the APK is handed to the installer.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.Uri;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

public class UpdateManager {

    private final Context mContext;
    private final String mApkCacheDir;

    private UpdateManager(Builder builder) {
        mContext = builder.context;
        mApkCacheDir = builder.apkCacheDir != null ? builder.apkCacheDir
                : new File(builder.context.getCacheDir(), "xupdate").getAbsolutePath();
    }

    public void download(String url, OnFileDownloadListener listener) {
        IUpdateHttpService service = XUpdate.getHttpService();
        if (service == null) {
            fail(listener, new UpdateError(UpdateError.NO_HTTP_SERVICE,
                    "no IUpdateHttpService set (XUpdate.get().setIUpdateHttpService)", null));
            return;
        }
        new File(mApkCacheDir).mkdirs();
        String fileName = apkFileName(url);
        XUpdate.log("download " + url + " -> " + mApkCacheDir + "/" + fileName);
        service.download(url, mApkCacheDir, fileName, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (listener != null) listener.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File file) {
                if (listener == null || listener.onCompleted(file)) {
                    _XUpdate.startInstallApk(mContext, file);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                fail(listener, new UpdateError(UpdateError.DOWNLOAD_FAILED,
                        "download failed: " + url, throwable));
            }
        });
    }

    /** A listener takes the error itself; without one it goes to the failure listener. */
    private static void fail(OnFileDownloadListener listener, UpdateError error) {
        if (listener != null) {
            listener.onError(error.getCause() != null ? error.getCause() : error);
        } else {
            XUpdate.onUpdateError(error);
        }
    }

    /** The last path segment of the url, with .apk added if missing. */
    static String apkFileName(String url) {
        String name = null;
        try {
            name = Uri.parse(url == null ? "" : url).getLastPathSegment();
        } catch (RuntimeException ignored) {
        }
        if (name == null || name.isEmpty()) name = "update";
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    public static class Builder {
        private final Context context;
        private String apkCacheDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder apkCacheDir(String dir) {
            this.apkCacheDir = dir;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }
}
