/*
 * Stand-in for JShare (cn.jiguang.share), which cannot be had here, nor the WeChat/QQ apps it
 * hands shares to. No share service is rebuilt: share() checks that the SDK was initialised, that
 * the platform is one the app offers and that the params are complete, and reports the share to
 * the listener (onComplete with the platform and what was shared), or onError.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

public final class JShareInterface {

    // Error codes of this stand-in.
    private static final int ERROR_NOT_INITIALISED = 1;
    private static final int ERROR_UNKNOWN_PLATFORM = 2;
    private static final int ERROR_BAD_PARAMS = 3;

    private static final int SHARE_WEBPAGE = 3;

    private static volatile Context sContext;
    private static volatile boolean sDebug;

    private JShareInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDebug) Log.d("JShare", "init");
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = platform(platformName);
        int error = 0;
        String message = null;
        if (sContext == null) {
            error = ERROR_NOT_INITIALISED;
            message = "JShareInterface.init was not called";
        } else if (platform == null) {
            error = ERROR_UNKNOWN_PLATFORM;
            message = "unknown platform: " + platformName;
        } else if (params == null
                || (params.getShareType() == SHARE_WEBPAGE && (params.getUrl() == null || params.getUrl().isEmpty()))) {
            error = ERROR_BAD_PARAMS;
            message = "a web page share needs a url";
        }
        if (sDebug) Log.d("JShare", "share to " + platformName + (error == 0 ? "" : " failed: " + message));
        if (listener == null) return;
        if (error != 0) {
            listener.onError(platform, Platform.ACTION_SHARE, error, new IllegalStateException(message));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("platform", platform.getName());
        data.put("shareType", params.getShareType());
        if (params.getTitle() != null) data.put("title", params.getTitle());
        if (params.getText() != null) data.put("text", params.getText());
        if (params.getUrl() != null) data.put("url", params.getUrl());
        // Called at once, on the caller's thread, without handing anything to another app, and
        // onCancel is never called here; JShare itself reports to the listener only after the
        // target app returns.
        listener.onComplete(platform, Platform.ACTION_SHARE, data);
    }

    private static Platform platform(String name) {
        if (Wechat.Name.equals(name)) return new Wechat();
        if (WechatMoments.Name.equals(name)) return new WechatMoments();
        if (QQ.Name.equals(name)) return new QQ();
        return null;
    }
}
