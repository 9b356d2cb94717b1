/*
 * Binds account-detail entries, with the doStr given at construction choosing one of three modes:
 * "in", "tui" or "kou". Every mode fills the same money, jifenbao, jifen and time views, and the
 * modes differ only in how the shijian text is built. Any other doStr binds nothing.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;

public class MingxiItemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {
    private Context context;
    private String doStr;
    public MingxiItemAdapter(Context context,String doStr) {
        super(R.layout.mingxi_item);
        this.context = context;
        this.doStr = doStr;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {

        // In the "in" mode, one specific shijian literal also gets the source value on a second
        // line labeled as the order number. For example, source "123" shows beneath the event
        // text. Any other event shows only shijian.
        if (doStr.equals("in")){
            if (item.getShijian().equals("淘宝返利")) {
                helper.setText(R.id.shijian, item.getShijian() + " \n订单号:" + item.getSource());
            }else{
                helper.setText(R.id.shijian, item.getShijian());
            }
            helper.setText(R.id.real_pay_fee,item.getMoney())
                    .setText(R.id.jifenbao,item.getJifenbao())
                    .setText(R.id.jifen,item.getJifen())
                    .setText(R.id.time,item.getAddtime());
        }

        if (doStr.equals("tui")){
            // Same rule as the "in" mode, keyed to a different shijian literal.
            if (item.getShijian().equals("淘宝退款")) {
                helper.setText(R.id.shijian, item.getShijian() + " \n订单号:" + item.getSource());
            }else{
                helper.setText(R.id.shijian, item.getShijian());
            }
            helper.setText(R.id.real_pay_fee,item.getMoney())
                    .setText(R.id.jifenbao,item.getJifenbao())
                    .setText(R.id.jifen,item.getJifen())
                    .setText(R.id.time,item.getAddtime());
        }
        // The "kou" mode never appends the source and always shows shijian as it is.
        if (doStr.equals("kou")){
            helper.setText(R.id.real_pay_fee,item.getMoney())
                    .setText(R.id.jifenbao,item.getJifenbao())
                    .setText(R.id.jifen,item.getJifen())
                    .setText(R.id.time,item.getAddtime())
                    .setText(R.id.shijian,item.getShijian());
        }

    }
}
