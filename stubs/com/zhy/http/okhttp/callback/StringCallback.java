/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here: hands the response
 * body as a string.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        // A missing body gives an empty string here rather than failing.
        return body == null ? "" : body.string();
    }
}
