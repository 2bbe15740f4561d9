/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which cannot be had here. It keeps the settings and
 * the IUpdateHttpService the app configures, and builds UpdateManagers that download through it.
 * No version check is done here (the app checks versions with its own request).
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;
import java.util.TreeMap;

public final class XUpdate {

    private static final String TAG = "XUpdate";
    private static final XUpdate sInstance = new XUpdate();

    private Application mContext;
    private boolean mDebug;
    private boolean mWifiOnly;
    private boolean mGet;
    private boolean mAutoMode;
    private boolean mSilentInstall;
    private final Map<String, Object> mParams = new TreeMap<>();
    private OnUpdateFailureListener mFailureListener;
    private IUpdateHttpService mHttpService;

    private XUpdate() {
    }

    public static XUpdate get() {
        return sInstance;
    }

    public XUpdate debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        mWifiOnly = wifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        mGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean autoMode) {
        mAutoMode = autoMode;
        return this;
    }

    /** A common parameter of update requests. */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    public XUpdate supportSilentInstall(boolean silentInstall) {
        mSilentInstall = silentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mHttpService = service;
        return this;
    }

    /**
     * Here wifiOnly, isGet, autoMode, silentInstall and the params are only stored and logged, and
     * nothing reads them again; XUpdate itself uses them to shape its update check and how the APK
     * is installed.
     */
    public void init(Application application) {
        mContext = application;
        log("init: wifiOnly=" + mWifiOnly + " get=" + mGet + " autoMode=" + mAutoMode
                + " silentInstall=" + mSilentInstall + " params=" + mParams);
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    static Context getContext() {
        return sInstance.mContext;
    }

    static IUpdateHttpService getHttpService() {
        return sInstance.mHttpService;
    }

    static void onUpdateError(UpdateError error) {
        log("update error: " + error);
        OnUpdateFailureListener l = sInstance.mFailureListener;
        if (l != null) l.onFailure(error);
    }

    static void log(String msg) {
        if (sInstance.mDebug) Log.d(TAG, msg);
    }
}
