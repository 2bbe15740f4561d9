/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here: runs one built request
 * on the shared client, off the main thread, and delivers onBefore / inProgress / onResponse or
 * onError / onAfter to the callback on the main thread, in that order.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Supplier<Request> requestFactory;
    /**
     * Always 0 here; okhttputils passes the id set with the builder's id(int).
     */
    private final int id = 0;

    public RequestCall(Supplier<Request> requestFactory) {
        this.requestFactory = requestFactory;
    }

    public void execute(Callback<?> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            request = requestFactory.get();
        } catch (RuntimeException e) {
            utils.post(() -> {
                callback.onError(null, e, id);
                callback.onAfter(id);
            });
            return;
        }
        // onBefore is only posted here, so it can run after the call is enqueued; okhttputils
        // calls it on the caller's thread before enqueuing.
        utils.post(() -> callback.onBefore(request, id));
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(utils, callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (c.isCanceled()) {
                        deliverError(utils, callback, c, new IOException("Canceled!"));
                    } else if (!callback.validateResponse(r, id)) {
                        deliverError(utils, callback, c,
                                new IOException("request failed, response's code is: " + r.code()));
                    } else {
                        deliverResult(utils, callback, callback.parseNetworkResponse(r, id));
                    }
                } catch (Exception e) {
                    deliverError(utils, callback, c, e);
                }
            }
        });
    }

    private void deliverError(OkHttpUtils utils, Callback<?> callback, Call c, Exception e) {
        utils.post(() -> {
            callback.onError(c, e, id);
            callback.onAfter(id);
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void deliverResult(OkHttpUtils utils, Callback<T> callback, Object result) {
        utils.post(() -> {
            callback.onResponse((T) result, id);
            callback.onAfter(id);
        });
    }
}
