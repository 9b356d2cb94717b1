// Stand-in for OkGo 3's Request base: only the members this app calls.
// A new request starts with a copy of OkGo's common params; its own params override them.
// execute() sends it with OkGo's okhttp3 client and reports on the Android main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    private static Handler mainHandler;

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
        params.put(OkGo.getInstance().getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        this.params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R removeAllParams() {
        this.params.clear();
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }

    /** Builds the okhttp3 request from the url and params. */
    protected abstract okhttp3.Request buildRequest();

    public void execute(final Callback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(Request.this);
                }
            }
        });
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (final Exception e) {
            deliverError(callback, e, null);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, new IOException("HTTP " + response.code() + " " + response.message()), response);
                    return;
                }
                if (callback == null) {
                    response.close();
                    return;
                }
                final T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliverError(callback, t, response);
                    return;
                }
                final Response<T> result = Response.success(body, response);
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(result);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            callback.onError(Response.<T>error(t, result.getRawResponse()));
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private void deliverError(final Callback<T> callback, final Throwable t, final okhttp3.Response raw) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(Response.<T>error(t, raw));
                    callback.onFinish();
                }
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void post(Runnable r) {
        mainHandler().post(r);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
