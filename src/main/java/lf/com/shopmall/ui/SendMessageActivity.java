/*
 * A form that sends the trimmed text of the content field with ApiService.sendMsgs. An empty entry
 * only shows a toast and sends nothing.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class SendMessageActivity extends BaseActivity {

    @BindView(R.id.content)
    EditText content ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.send_msg);
    }

    @OnClick(R.id.submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                String message  = content.getText().toString().trim();
                if (TextUtils.isEmpty(message)){
                    showToast("输入内容不能为空!");
                }else {
                    ApiService.sendMsgs(message, new DefaultCallBack(this) {
                        @Override
                        public void onSuccessResult(String json) throws Exception {
                            showToast("发送成功!");
                            // RESULT_OK is set only after the server reports success, so a caller
                            // waiting for a result can tell the message went out; leaving the
                            // screen by other means keeps the default canceled result.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                break;
        }
    }
}
