/*
 * Lets the user change their password using three text fields bound by ButterKnife. The submit
 * click checks the input locally and stops at the first failed check with a toast. Only input that
 * passes every check goes to ApiService, together with the user id kept in PCache. A successful
 * reply shows a toast and closes the screen.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class PwdActivity extends BaseActivity {

    @BindView(R.id.old_pwd)
    EditText oldPwdView;
    @BindView(R.id.pwd)
    EditText pwdView;
    @BindView(R.id.again_pwd)
    EditText againPwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.pwd);
    }

    @OnClick({R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Inputs are trimmed, so leading or trailing spaces neither count toward the
                // length rule nor reach the server.
                String oldPwd = oldPwdView.getText().toString().trim();
                String pwd = pwdView.getText().toString().trim();
                String againPwd = againPwdView.getText().toString().trim();

                // Checks run in field order and return at the first failure, so a single tap shows
                // at most one toast.
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast("登录密码不能为空!");
                    return;
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast("新密码不能为空!");
                    return;
                } else if (TextUtils.isEmpty(againPwd)) {
                    showToast("确认密码不能为空!");
                    return;
                }else{
                    // Only the new password's length is checked, 6 to 20 inclusive after trimming:
                    // "12345" (5) is rejected and "123456" passes. The confirmation gets the same
                    // bounds through the equality check below.
                    if (pwd.length() < 6 || pwd.length() > 20) {
                        showToast("密码必须在6-20位!");
                        return;
                    }
                }

                if (!againPwd.equals(pwd)) {
                    showToast("两次密码不一致!");
                    return;
                }

                updatePwd(oldPwd, pwd, againPwd);
                break;
        }
    }

    /**
     * 修改密码
     * @param oldPwd 旧密码
     * @param pwd 新密码
     * @param againPwd 确认密码
     */
    public void updatePwd(String oldPwd,String pwd,String againPwd){
        // All three values are sent, including the confirmation. Only the success path is
        // overridden here, so the activity stays open unless onSuccessResult runs.
        ApiService.updatePwd(PCache.getUserId(IApplication.getmContext()),oldPwd,pwd,againPwd, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String result) throws Exception {
                showToast("修改成功!");
                finish();
            }
        });
    }
}
