/*
 * Signs the user in either with account and password or through the WeChat auth SDK. The password
 * path checks that both fields are non-empty, hides the keyboard and calls login. On success,
 * login parses the "data" object into PUser, stores it with the token and user id in PCache, and
 * closes the screen. Signup is started for a result, and a RESULT_OK from it closes this screen
 * too.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lf.com.shopmall.ActParams;
import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.MainActivity;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.PUser;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.ScreenUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.account) TextView accountView;
    @BindView(R.id.pwd) TextView pwdView;

    private final static int REQUEST_SIGNUP = 1;

    private static IWXAPI wxApi;

    /**
     * Read from the boolean "extra_json" extra; when true, a successful login opens MainActivity
     * before finishing.
     */
    boolean isFromSet;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.login);

        isFromSet = getIntent().getBooleanExtra("extra_json", false);
    }

    @OnClick( {R.id.login , R.id.signup , R.id.wx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                String account = accountView.getText().toString().trim();
                String pwd = pwdView.getText().toString().trim();
                // Each empty check shows a toast and breaks out, so login is never called with a
                // blank field. Because of trim, input made only of spaces counts as empty.
                if (TextUtils.isEmpty(account)) {
                    showToast("用户名不能为空！");
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("密码不能为空！");
                    break;
                }
                ScreenUtils.hideKeyboard(this, view);
                login(account, pwd);
                break;
            case R.id.signup:
                Intent intent = new Intent(this, SignupActivity.class);
                startActivityForResult(intent, REQUEST_SIGNUP);
                break;
            case R.id.wx:
                initWeChat();
                 break;
            default:
                break;
        }
    }

    private void login(String account, String pwd) {

        ApiService.login(account, pwd, new DefaultCallBack(LoginActivity.this) {
            @Override public void onSuccessResult(String json) throws Exception {
                JSONObject jsonObject = new JSONObject(json);
                PUser pUser = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), PUser.class);

                PCache.setCacheUser(IApplication.getmContext(), pUser);
                // The token and the user id are both set to the same pUser.getId() value.
                PCache.setToken(IApplication.getmContext(), pUser.getId());
                PCache.setUserId(IApplication.getmContext(), pUser.getId());
                showToast("登录成功！");
                if (isFromSet) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    private void initWeChat() {
        // The API object is rebuilt and registered on every tap of the button and kept in a static
        // field.
        wxApi = WXAPIFactory.createWXAPI(this, ActParams.APP_ID, true);
        wxApi.registerApp(ActParams.APP_ID);

        if (!wxApi.isWXAppInstalled()) {
            showToast("未安装微信,请先安装微信!");
        } else {
            // The request asks for the snsapi_userinfo scope; nothing in this activity receives
            // the auth response.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving signup without RESULT_OK, keeps this screen open.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
