/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which cannot be had here: the listener of
 * UpdateManager.download. onCompleted returns true to have the APK installed for the caller.
 */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {

    void onStart();

    /** progress is a fraction from 0 to 1 of total bytes. */
    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
