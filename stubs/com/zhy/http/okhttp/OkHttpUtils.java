/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here. Built on okhttp 4: it
 * keeps one shared client, runs each request asynchronously and calls the callback on the main
 * thread. Only what AppUpdateToolUtils calls is here.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        mClient = client != null ? client : new OkHttpClient();
    }

    /** Replaces the shared client (and the instance holding it) for the whole process. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            sInstance = new OkHttpUtils(client);
        }
        return sInstance;
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) sInstance = new OkHttpUtils(null);
            }
        }
        return sInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /** Runs the runnable on the main thread (queued behind what is already posted). */
    public void post(Runnable r) {
        mDelivery.post(r);
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Call> calls = new ArrayList<>(mClient.dispatcher().queuedCalls());
        calls.addAll(mClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
