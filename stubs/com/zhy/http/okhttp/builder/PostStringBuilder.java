/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here: a POST of a string
 * body with a media type (text/plain when none is given).
 */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request createRequest() {
        // A null content posts an empty body here, whereas okhttputils throws for null content.
        RequestBody body = RequestBody.create(content == null ? "" : content,
                mediaType != null ? mediaType : TEXT_PLAIN);
        return baseBuilder(url).post(body).build();
    }
}
