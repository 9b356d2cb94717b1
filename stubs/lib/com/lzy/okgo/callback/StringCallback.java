// Stand-in for OkGo 3's StringCallback: only the members this app calls.
// The body is the answer's text; onStart/onError/onFinish are no-ops to override.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        onStart();
    }

    /** Shorter form of onStart(Request), called by it. */
    public void onStart() {
    }

    @Override
    public abstract void onSuccess(Response<String> response);

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
