// Stand-in for OkGo 3's PostRequest: only the members this app calls.
// The params go into a form body, or a multipart form body after isMultipart(true).
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest() {
        Map<String, String> map = params.toMap();
        RequestBody body;
        if (multipart && !map.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : map.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
            body = builder.build();
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url).post(body);
        if (tag != null) {
            request.tag(tag);
        }
        return request.build();
    }
}
