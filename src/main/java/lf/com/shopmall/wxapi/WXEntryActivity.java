/*
 * Receives WeChat authorization results through the WeChat open SDK and trades the returned code
 * for an access token. onCreate and onNewIntent pass the incoming intent to the SDK, which calls
 * back onReq or onResp on this activity. A successful response hands its code to getToken, which
 * posts it with the app id and secret to OAUTH through OkGo and parses the JSON reply. A cancel or
 * a denial closes the activity at once.
 */
package lf.com.shopmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import lf.com.shopmall.ActParams;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String OAUTH = "https://api.weixin.qq.com/sns/oauth2/access_token";

    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ActParams.APP_ID, true);
        // The api is kept in a field because onNewIntent reuses it for later intents.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent,this);
        // This finish runs as soon as handleIntent returns and does not wait for any token request
        // that onResp may have started.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests sent to this activity are not processed; it just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes that every successful response is an authorization response.
                String code= ((SendAuth.Resp)baseResp).code;
                getToken(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            // Any other error code leaves the activity open.
            default:
                break;
        }
    }

    private void getToken(String code) {
        // The parameters follow the OAuth authorization-code grant: app id, secret, the code from
        // onResp and the grant type.
        OkGo.<String>post(OAUTH)
                .tag(this)
                .params("appid", ActParams.APP_ID)
                .params("secret", ActParams.APP_SECRET)
                .params("code", code)
                .params("grant_type", "authorization_code")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        String openid = "";
                        try {
                            JSONObject job = new JSONObject(str);
                            // openid is read before the other keys, and each getString throws
                            // JSONException on a missing key. A reply that has openid but lacks a
                            // later key therefore still leaves openid set and the activity open.
                            openid = job.getString("openid");
                            job.getString("access_token");
                            job.getString("expires_in");
                            job.getString("refresh_token");
                            job.getString("scope");
                            job.getString("unionid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty openid means the reply did not parse. Only then does a
                        // reply close the activity.
                        if ("".equals(openid)) {
                            finish();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request closes the activity as an unparsed reply does.
                        finish();
                    }
                });
    }



}
