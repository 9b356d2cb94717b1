// Stand-in for OkGo 3's OkGo entry class: only the members this app calls.
// Holds the common params and one okhttp3 client with a disk Cache in the app's cache dir.
// The Context comes from init(Context) if IApplication calls it, else lazily from
// lf.com.shopmall.IApplication.getmContext(); without any Context the cache goes to java.io.tmpdir.
package com.lzy.okgo;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private static OkGo instance;

    private final HttpParams commonParams = new HttpParams();
    private Context context;
    private OkHttpClient okHttpClient;

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** Optional: gives the Context whose cache dir holds the HTTP cache. */
    public OkGo init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public OkGo addCommonParams(HttpParams params) {
        if (params != null) {
            commonParams.put(params);
        }
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir(), CACHE_SIZE))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private File cacheDir() {
        Context c = context;
        if (c == null) {
            try {
                c = lf.com.shopmall.IApplication.getmContext();
            } catch (Throwable ignored) {
                c = null;
            }
        }
        File base = null;
        if (c != null) {
            base = c.getCacheDir();
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "okgo");
    }
}
