// Stand-in for OkGo 3's Callback<T>: only the members this app and its callbacks use.
// All methods but convertResponse are called on the Android main thread:
// onStart, then onSuccess or onError, then onFinish.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Runs on the network thread: turns the raw answer into the body. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
