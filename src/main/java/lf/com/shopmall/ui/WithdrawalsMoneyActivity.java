/*
 * Withdrawal form for one of two balances, chosen by the "extra_id" Intent extra: "1" means 成长值
 * and any other value means 金额. onCreate asks the server for the user and the withdrawal settings,
 * caches the user, and bindView fills in the minimum, the hint, the payout account and the name.
 * If a withdrawal is already pending (status "1"), bindView opens WithdrawalsMoneyListActivity and
 * closes this form instead. Submit checks the entered amount against the balance and the minimum
 * before calling getTixian, and a successful reply also leads to the list screen.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.PUser;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

import org.json.JSONObject;

public class WithdrawalsMoneyActivity extends AppCompatActivity {
    /**
     * Replaced in onCreate by the "extra_id" extra.
     */
    String type="1";
    String typeStr="成长值";
    PUser pUser;
    /**
     * "1" means a withdrawal is awaiting review; bindView reads it from the balance type's status
     * field.
     */
    String status="0";
    @BindView(R.id.tixian_limit)
    TextView tixianLimit;
    @BindView(R.id.money)
    EditText moneyView;
    @BindView(R.id.alipay)
    TextView alipay;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.submit)
    TextView submit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawsla_money);
        ButterKnife.bind(this);
        type=getIntent().getStringExtra("extra_id");
        initData(type);
    }

   public void initData(String type){
       ApiService.initTixianData(PCache.getUserId(IApplication.getmContext()), type,new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                JSONObject jsonObject=new JSONObject(json);
                // Reads data.dduser into PUser and caches it before binding, so the cache holds
                // the balances that the form shows.
                pUser=new Gson().fromJson(jsonObject.getJSONObject("data").getJSONObject("dduser").toString(),PUser.class);
                PCache.setCacheUser(IApplication.getmContext(),pUser);
                bindView(jsonObject);
            }
        });
    }

    private void bindView(JSONObject jsonObject) {
        try {
            // tixian_limit is used twice: as the text argument and, parsed to an int, as the view
            // tag that submit reads as the minimum. A value that parseInt rejects throws and is
            // caught at the end, leaving the later fields unbound and the tag unset.
            tixianLimit.setText(getString(R.string.tx_tips_jifenbao,jsonObject.getJSONObject("data").getJSONObject("tx_set").getString("tixian_limit")));
            tixianLimit.setTag(Integer.parseInt(jsonObject.getJSONObject("data").getJSONObject("tx_set").getString("tixian_limit")));
            if(type.equals("1")){
                status=pUser.getTbtxstatus();
                typeStr="成长值";
                typeTips = "可提现成长值:" + pUser.getLive_jifenbao();
            }else {
                status=pUser.getTxstatus();
                typeStr="金额";
                typeTips = "可提现金额:" + pUser.getMoney();
            }
            // The hint text is drawn at 12 dip across its whole length, for example "可提现金额:35.5".
            SpannableString s = new SpannableString(this.typeTips);
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(12, true);
            s.setSpan(textSize, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            moneyView.setHint(s);
            alipay.setText(pUser.getAlipay());
            name.setText(pUser.getRealname());
            // A pending review shows a toast, opens the withdrawal list and finishes this screen.
            if(status.equals("1")){
                Toast.makeText(this,"您有一笔提现正在审核!", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(WithdrawalsMoneyActivity.this,WithdrawalsMoneyListActivity.class);
                startActivity(intent);
                finish();
                submit.setVisibility(View.GONE);
            }else {
                submit.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set in bindView and used only as the amount field's hint.
     */
    String typeTips;
    @OnClick({R.id.back, R.id.submit,R.id.refresh})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            // Opens the withdrawal list and closes this form.
            case R.id.refresh:
                Intent intent=new Intent(WithdrawalsMoneyActivity.this,WithdrawalsMoneyListActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.submit:
                String amountText=moneyView.getText().toString().trim();
                // The amount must not exceed the balance of its type (`getLive_jifenbao()` for
                // 成长值, `getMoney()` for 金额) and must be at least the minimum. With a minimum
                // of 100 and a balance of 500: 50 fails the minimum, 600 is too much, and 200 is
                // sent. An empty amount counts as 0 and so fails the minimum.
                int minAmount= (int) tixianLimit.getTag();
                double amount=TextUtils.isEmpty(amountText)?0:Double.parseDouble(amountText);
                // The balance is parsed from the cached user's string each time submit is pressed.
                if(amount>Double.parseDouble(type.equals("1")?pUser.getLive_jifenbao():pUser.getMoney())){
                    Toast.makeText(this,"您的"+typeStr+"不够!", Toast.LENGTH_SHORT).show();
                }
                else if(!(amount>=minAmount)){
                    Toast.makeText(this,"您的"+typeStr+"未达到最低提现要求!", Toast.LENGTH_SHORT).show();
                }else{
                    // Sends the trimmed text as typed rather than the parsed double, so "200.0"
                    // goes to the server unchanged.
                    ApiService.getTixian(PCache.getUserId(IApplication.getmContext()), amountText,type,new DefaultCallBack(this) {
                        @Override
                        public void onSuccessResult(String json) throws Exception {
                            // parsing validates the response; a malformed body throws
                            new JSONObject(json);
                            Toast.makeText(WithdrawalsMoneyActivity.this,"操作成功!", Toast.LENGTH_SHORT).show();
                            // After success the user lands on the withdrawal list, and this form
                            // is finished.
                            Intent intent=new Intent(WithdrawalsMoneyActivity.this,WithdrawalsMoneyListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                break;
        }

    }

}
