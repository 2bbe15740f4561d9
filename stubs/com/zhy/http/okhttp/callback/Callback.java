/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here: the callback base.
 * parseNetworkResponse runs on the network thread; the other methods on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Main thread, before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Main thread, after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Main thread; progress is a fraction from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Network thread; a response that fails this is reported through onError. */
    public boolean validateResponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Network thread: turns the response into the result handed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

}
