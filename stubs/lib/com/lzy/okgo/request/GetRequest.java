// Stand-in for OkGo 3's GetRequest: only the members this app calls.
// The params go into the query string.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.toMap().entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(builder.build()).get();
        if (tag != null) {
            request.tag(tag);
        }
        return request.build();
    }
}
