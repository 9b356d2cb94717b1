package lf.com.shopmall.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import lf.com.shopmall.R;

/**
 * Callback of every ApiService request. Screens only write onSuccessResult: this class reads the
 * answer's status, shows a failure's message or the network error itself, keeps a progress HUD up
 * while the request runs, and catches what onSuccessResult throws.
 *
 * Status: {"result":{"header":{"code":0,"desc":"..."}},"data":...}. Code 0 is success, any other
 * code a failure whose desc is shown. An answer without result.header (an html page in "content",
 * plain text) is handed on as a success.
 *
 * Screens subclass this anonymously and call their own showToast, finish, getString... inside
 * onSuccessResult, so this class declares no members of such names (its helpers are private).
 * A null Context (a fragment already gone) is allowed: then nothing is shown at all.
 */
public abstract class DefaultCallBack extends StringCallback {
    private static final String TAG = "DefaultCallBack";

    private Context mContext;
    /**
     * True: this callback shows its own HUD from start to end of the request.
     */
    private boolean mShowProgress;
    /**
     * The HUD on screen for this request: its own, or the caller's (which the caller showed and
     * this callback dismisses at the end).
     */
    private SVProgressHUD mProgressHUD;
    private boolean mEnded;

    /**
     * Shows its own progress HUD while the request runs.
     */
    public DefaultCallBack(Context context) {
        this(context, true);
    }

    public DefaultCallBack(Context context, boolean showProgress) {
        this.mContext = context;
        this.mShowProgress = showProgress;
    }

    /**
     * For a caller that shows hud itself before the request; it is dismissed when the request ends.
     */
    public DefaultCallBack(Context context, SVProgressHUD hud) {
        this.mContext = context;
        this.mShowProgress = false;
        this.mProgressHUD = hud;
    }

    /**
     * The whole answer body, on the main thread, only when the answer's status is success.
     */
    public abstract void onSuccessResult(String json) throws Exception;

    @Override
    public void onStart() {
        if (mShowProgress && mProgressHUD == null && isScreenAlive()) {
            mProgressHUD = new SVProgressHUD(mContext);
            mProgressHUD.showWithStatus(mContext.getString(R.string.wait));
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        endProgress();
        String body = response.body();
        String failure = failureMessage(body);
        if (failure != null) {
            tip(failure);
            return;
        }
        try {
            onSuccessResult(body);
        } catch (Exception e) {
            Log.e(TAG, "onSuccessResult failed", e);
        }
    }

    @Override
    public void onError(Response<String> response) {
        endProgress();
        if (response != null && response.getException() != null) {
            Log.w(TAG, "request failed", response.getException());
        }
        if (mContext != null) {
            tip(mContext.getString(R.string.network_none));
        }
    }

    @Override
    public void onFinish() {
        endProgress();
    }

    /**
     * Null when body counts as success; else the text to show (the header's desc).
     */
    private static String failureMessage(String body) {
        if (body == null) {
            return null;
        }
        String text = body.trim();
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(text).optJSONObject("result");
            JSONObject header = result == null ? null : result.optJSONObject("header");
            if (header == null) {
                return null;
            }
            if (header.optInt("code", 0) == 0) {
                return null;
            }
            String desc = header.optString("desc", "");
            return TextUtils.isEmpty(desc) ? "操作失败，请稍后再试！" : desc;
        } catch (Exception e) {
            // Not JSON after all: the body is handed on as it is.
            return null;
        }
    }

    /**
     * Dismisses the HUD once: at the first of success, error or finish, so that a HUD a chained
     * request shows again from onSuccessResult stays up.
     */
    private void endProgress() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    private void tip(String text) {
        if (mContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    private boolean isScreenAlive() {
        if (mContext == null) {
            return false;
        }
        if (mContext instanceof Activity) {
            return !((Activity) mContext).isFinishing();
        }
        return true;
    }
}
