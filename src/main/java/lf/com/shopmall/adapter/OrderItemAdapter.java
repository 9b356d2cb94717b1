/*
 * Binds order rows in one of three modes chosen by doStr at construction: "tb", "mall" and
 * "checked". Each mode reads different fields of the same entry into shared views, namely a trade
 * id or order code, amounts, a title and a date. The first two modes also turn a numeric status
 * into a label. Times arrive as seconds and are shown as yyyy-MM-dd dates, and any other doStr
 * binds nothing.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Order;

public class OrderItemAdapter extends BaseQuickAdapter<Order.DataBean, BaseViewHolder> {
    private Context context;
    private String doStr;
    public OrderItemAdapter(Context context,String doStr) {
        super(R.layout.order_item);
        this.context = context;
        this.doStr = doStr;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order.DataBean item) {

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        if (doStr.equals("tb")){
            // As in every mode, addtime plus "000" turns seconds into milliseconds, so
            // "1500000000" becomes 1500000000000.
            helper.setText(R.id.order_code,item.getTrade_id())
                    .setText(R.id.real_pay_fee,item.getReal_pay_fee())
                    .setText(R.id.jifenbao,item.getJifenbao())
                    .setText(R.id.item_title,item.getItem_title())
                    .setText(R.id.time,simpleDateFormat.format(Long.parseLong(item.getAddtime()+"000")));
            String status = "";
            // The status is parsed as an integer, so a non-numeric value throws
            // NumberFormatException. Codes 1 to 8 each choose a label, so "3" picks case 3's
            // label. Code 0, and any code outside 0 to 8, leaves the empty string.
            switch (Integer.valueOf(item.getStatus())) {
                case 0:
                    status = "";
                    break;
                case 1:
                    status = "未付款";
                    break;   case 2:
                    status = "已付款";
                    break;  case 3:
                    status = "备货中";
                    break;  case 4:
                    status = "已发货";
                    break;  case 5:
                    status = "已完成";
                    break;case 6:
                    status = "退款中";
                    break;case 7:
                    status = "退货中";
                    break;case 8:
                    status = "已取消";
                    break;

            }
            helper.setText(R.id.status,status);
        }

        if (doStr.equals("mall")){
            // In mall mode the jifenbao view shows fxje, with its side labels rewritten around it.
            // The title joins the mall name with the item count, so a count of 2 appends "  数量:2".
            helper.setText(R.id.order_code,item.getOrder_code())
                    .setText(R.id.real_pay_fee,item.getItem_price())
                    .setText(R.id.jifenbao,item.getFxje())
                    .setText(R.id.jifenbao_l,"返")
                    .setText(R.id.jifenbao_r,"元")
                    .setText(R.id.item_title,item.getMall_name() + "  数量:" + item.getItem_count())
                    .setText(R.id.time,simpleDateFormat.format(Long.parseLong(item.getAddtime()+"000")));
            String status = "";
            // Only -1, 0 and 1 have labels here; any other code shows an empty status.
            switch (Integer.valueOf(item.getStatus())){
                case -1:
                    status="无效";
                    break;
                case 0:
                    status="未确认";
                    break;
                case 1:
                    status="确认";
                    break;
            }
            helper.setText(R.id.status,status);
        }

        if (doStr.equals("checked")){
            // The checked mode writes only these six views; it sets neither status nor jifenbao_r.
            helper.setText(R.id.order_code,item.getTrade_id())
                    .setText(R.id.item_title,item.getItem_title())
                    .setText(R.id.real_pay_fee,item.getReal_pay_fee())
                    .setText(R.id.jifenbao,item.getJifenbao())
                    .setText(R.id.jifenbao_l,"返")
                    .setText(R.id.time,simpleDateFormat.format(Long.parseLong(item.getAddtime()+"000")));
        }
    }
}
