/*
 * Binds Notice entries to hostory_item rows with title, commission, price and a date. A picture is
 * loaded through GlideImageLoader, and submit clicks go to the child-click listener.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.utils.GlideImageLoader;

public class HistoryItemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {
    private Context context;
    public HistoryItemAdapter(Context context) {
        super(R.layout.hostory_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {
        // The day value is taken as Unix seconds; appending "000" turns it into milliseconds, so
        // "1500000000" becomes 1500000000000 ms. It is then formatted as yyyy-MM-dd in the device
        // time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        helper.setText(R.id.name,item.getTitle())
        .setText(R.id.qhj,"￥"+item.getCommission())
        .setText(R.id.price,"￥"+item.getPrice())
        .setText(R.id.time,df.format(Long.parseLong(item.getDay()+"000")))
        .addOnClickListener(R.id.submit);
        TextView price = helper.getView(R.id.price);
        // ORing in the strike-through flag keeps the paint's other flags, and every row sets it.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        GlideImageLoader.displayImage(context,item.getPicurl(),helper.getView(R.id.avatar));
    }
}
