/*
 * Binds Notice.DataBean rows into R.layout.order_confrim_item, choosing which fields fill the
 * price, title and time views by the mTitle string fixed at construction. In both branches the
 * submit button is registered as a child view, so taps on it reach the screen's
 * OnItemChildClickListener with the row position.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;

/**
 * Order row whose fields depend on mTitle. "mall" and "tb" read different fields, and any other
 * value binds nothing.
 */
public class OrderConfrimItemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {
    private Context context;
    private String mTitle;
    public OrderConfrimItemAdapter(Context context,String mTitle) {
        super(R.layout.order_confrim_item);
        this.context = context;
        this.mTitle = mTitle;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {
        // A new formatter per row, using the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // mTitle must not be null, since equals is called on it for every row.
        if(mTitle.equals("mall")){
            // addtime is epoch seconds as text, so appending "000" makes milliseconds before
            // Long.parseLong: "1500000000" becomes 1500000000000L; a non-numeric or missing
            // addtime throws NumberFormatException.
            helper.setText(R.id.price,"￥" + item.getItem_price())
                    .setText(R.id.title,item.getMall_name())
                    .setText(R.id.time,simpleDateFormat.format(Long.parseLong(item.getAddtime()+"000")))
                    .addOnClickListener(R.id.submit);
        }

        // Here the time is create_time shown as the server sent it, with no formatting.
        if(mTitle.equals("tb")){
            helper.setText(R.id.price,"￥" + item.getPay_price())
                    .setText(R.id.title,item.getItem_title())
                    .setText(R.id.time,item.getCreate_time())
                    .addOnClickListener(R.id.submit);
        }
    }
}
