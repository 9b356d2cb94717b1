/*
 * Binds withdrawal records: a full yyyy-MM-dd HH:mm:ss time made from addtime in seconds, a title
 * and color chosen by status, and an amount whose unit suffix is chosen by type.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Item;

public class TxItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    private Context context;
    public TxItemAdapter(Context context) {
        super(R.layout.tx_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Appending "000" turns seconds into milliseconds, so "1500000000" becomes 1500000000000.
        // A non-numeric addtime throws.
        helper.setText(R.id.time,simpleDateFormat.format(Long.parseLong(item.getAddtime()+"000")));
        // Status "1", "0" and "2" set the title and its color; "2" takes the layout's plain color
        // back, as a recycled view may still hold another status's color.
        if (item.getStatus().equals("1")){
            helper.setText(R.id.title,"提现成功");
            helper.setTextColor(R.id.title,context.getResources().getColor(android.R.color.holo_green_dark));
        }
        if (item.getStatus().equals("0")){
            helper.setText(R.id.title,"提现审核中...");
            helper.setTextColor(R.id.title,context.getResources().getColor(R.color.red));
        }
        if (item.getStatus().equals("2")){
            helper.setText(R.id.title,"提现失败");
            helper.setTextColor(R.id.title,context.getResources().getColor(R.color.color_3));
        }
        // Type "1" puts the growth-value unit after the amount and type "2" puts yuan after it, so
        // money "5" with type "2" shows "5元". Any other type leaves the money view unset.
        if (item.getType().equals("1")){
            helper.setText(R.id.money,item.getMoney() + "成长值");
        }
        if (item.getType().equals("2")){
            helper.setText(R.id.money,item.getMoney() + "元");
        }

    }
}
