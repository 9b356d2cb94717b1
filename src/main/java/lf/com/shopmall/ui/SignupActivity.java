/*
 * Registers an account after checking the form against a four-digit code made on the device.
 * onCreate calls loadNetCode, which after one second stores a random code in codeString and sends
 * it to the handler, which hides the progress bar and shows the code in the VerificationCodeView.
 * Tapping the code area clears the input and makes a new code. The signup button checks the fields
 * in order and stops at the first failure, then signup calls the API, caches the returned user and
 * finishes with RESULT_OK.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.PUser;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.RegexUtils;
import lf.com.shopmall.utils.STextUtils;
import lf.com.shopmall.utils.ScreenUtils;
import lf.com.shopmall.widget.VerificationCodeView;

import org.json.JSONObject;

public class SignupActivity extends BaseActivity {
    @BindView(R.id.account)
    TextView accountView;
    @BindView(R.id.pwd)
    TextView pwdView;
    @BindView(R.id.email)
    TextView emailView;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.net_verifycodeview)
    VerificationCodeView verificationCodeView;
    @BindView(R.id.net_pregressbar)
    ProgressBar progressBar;
    /**
     * Null until the first delayed run, so a submit in that first second fails the code check,
     * since equals(null) is false.
     */
    String codeString;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message sent to this handler is expected to carry the code string in obj.
            String code = (String) msg.obj;
            progressBar.setVisibility(View.GONE);
            verificationCodeView.setVisibility(View.VISIBLE);
            verificationCodeView.setvCode(code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.signup);
        loadNetCode();
    }

    @OnClick({R.id.net_verifycodeview_layut, R.id.signup})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_verifycodeview_layut:
                // Clears the old entry so it cannot be submitted against the new code.
                code.setText("");
                progressBar.setVisibility(View.VISIBLE);
                verificationCodeView.setVisibility(View.GONE);
                loadNetCode();
                break;
            case R.id.signup:
                String phone = accountView.getText().toString().trim();
                String pwd = pwdView.getText().toString().trim();
                String email = emailView.getText().toString().trim();
                String codeStr = code.getText().toString().trim();
                // Checks run in order and return at the first failure; example: phone "138",
                // password "abc12" (5 chars) stops at the length check and shows that toast.
                if (TextUtils.isEmpty(phone)) {
                    showToast("逆臣不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("密码不能为空！");
                    return;
                }
                // Length is counted after trim, so "  abcdef  " passes as six characters.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    showToast("密码必须在6-20位!");
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    showToast("邮箱不能为空！");
                    return;
                }
                if (!RegexUtils.checkEmail(email)) {
                    showToast("邮箱格式不正确！");
                    return;
                }
                // Exact string match against the code shown on screen; no request is made while it
                // differs.
                if (!codeStr.equals(codeString)) {
                    showToast("验证码输入错误！");
                    return;
                }
                ScreenUtils.hideKeyboard(this, view);
                signup(phone, pwd, email);
                break;
        }
    }

    public void signup(String phone, String pwd, String email) {
        ApiService.signup(phone, pwd, email, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                JSONObject jsonObject = new JSONObject(json);
                // The "data" object of the reply is parsed as the user; its id is stored both as
                // the token and as the user id.
                PUser pUser = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), PUser.class);
                PCache.setCacheUser(IApplication.getmContext(), pUser);
                PCache.setToken(IApplication.getmContext(), pUser.getId());
                PCache.setUserId(IApplication.getmContext(), pUser.getId());
                showToast("注册成功！");
                // RESULT_OK tells the starting activity that registration succeeded before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // the verification code is generated locally after a short delay
    private void loadNetCode() {
        // The runnable and the message it sends both go through the same handler, so codeString is
        // assigned just before the view is updated with it.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        codeString = STextUtils.getFourRandomDigits();
                        message.obj = codeString;
                        handler.sendMessage(message);
                    }
                }, 1000);
    }

}
