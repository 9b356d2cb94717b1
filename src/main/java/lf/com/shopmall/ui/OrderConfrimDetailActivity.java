/*
 * Shows one order passed in by the caller and lets the user claim it by entering an order number.
 * The intent extra extra_id selects how the DataBean is displayed and is sent with the claim. On
 * success the activity returns RESULT_OK and closes.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class OrderConfrimDetailActivity extends BaseActivity {

    @BindView(R.id.item_title)
    TextView item_title;
    @BindView(R.id.trade_id_former)
    TextView trade_id_former;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.fxje)
    TextView fxje;
    @BindView(R.id.jifenbao)
    TextView jifenbao;
    @BindView(R.id.contont)
    TextView orderNumberView;
    /**
     * Order type from extra_id. It must be present, since bindData calls equals on it.
     */
    String idStr;
    Notice.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.order_confrim_detail);
        dataBean = (Notice.DataBean) getIntent().getSerializableExtra("extra_json");
        idStr = getIntent().getStringExtra("extra_id");
        bindData(dataBean, idStr);
    }

    private void bindData(Notice.DataBean dataBean, String idStr) {
        // "tb" and "mall" show different DataBean fields in the same views. Any other value leaves
        // the views as laid out.
        if (idStr.equals("tb")) {
            item_title.setText(dataBean.getItem_title());
            trade_id_former.setText(dataBean.getTrade_id_former());
            // Price and quantity share one view. For example, pay price 19.9 and item_num 2 give
            // "19.9(成交数量2)".
            price.setText(dataBean.getPay_price() + "(成交数量" + dataBean.getItem_num() + ")");
            jifenbao.setText(dataBean.getJifenbao());
        }
        if (idStr.equals("mall")) {
            // Only the mall type relabels this view, and the jifenbao view then shows the fxje
            // amount.
            fxje.setText("　返利金额:");
            item_title.setText(dataBean.getMall_name());
            trade_id_former.setText(dataBean.getOrder_code());
            price.setText(dataBean.getItem_price() + "(成交数量" + dataBean.getItem_count() + ")");
            jifenbao.setText(dataBean.getFxje());
        }

    }


    @OnClick({R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                String orderNumber = orderNumberView.getText().toString().trim();
                if (TextUtils.isEmpty(orderNumber)) {
                    showToast("订单号不能为空!");
                } else {
                    // Sends the type, the bean's id and the typed number. RESULT_OK tells the
                    // caller the claim went through.
                    ApiService.confrimOrder(idStr, dataBean.getId(), orderNumber, new DefaultCallBack(this) {
                        @Override
                        public void onSuccessResult(String json) throws Exception {
                            showToast("认领成功!");
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                break;
        }
    }


}
