/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here: the common part of the
 * request builders (url, tag).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** The okhttp request; throws IllegalArgumentException for a bad url (reported by execute). */
    protected abstract Request createRequest();

    /**
     * A null or bad url reaches onError when executed, whereas okhttputils throws it instead.
     */
    public RequestCall build() {
        return new RequestCall(this::createRequest);
    }

    protected Request.Builder baseBuilder(String finalUrl) {
        Request.Builder b = new Request.Builder().url(finalUrl);
        if (tag != null) b.tag(tag);
        return b;
    }
}
