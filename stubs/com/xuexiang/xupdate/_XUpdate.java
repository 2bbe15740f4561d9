/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which cannot be had here: hands a downloaded APK to
 * the system installer with ACTION_VIEW. A content:// uri is used when the app declares a
 * FileProvider for "<package>.updateFileProvider" in its manifest, otherwise a file:// uri.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class _XUpdate {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private _XUpdate() {
    }

    /** Returns false if the file is missing or no activity takes the intent. */
    public static boolean startInstallApk(Context context, File apk) {
        if (context == null || apk == null || !apk.isFile()) return false;
        String authority = context.getPackageName() + ".updateFileProvider";
        Uri uri = context.getPackageManager().resolveContentProvider(authority, 0) != null
                ? FileProvider.getUriForFile(context, authority, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_MIME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w("XUpdate", "cannot start installer for " + apk, e);
            return false;
        }
    }
}
