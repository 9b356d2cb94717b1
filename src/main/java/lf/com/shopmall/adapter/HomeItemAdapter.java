/*
 * Binds Ticket entries to home_item_new rows with title, amounts and a picture, and strikes
 * through the original price. Five child views are registered for clicks, so the hosting screen
 * tells share and coupon actions apart by view id.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Ticket;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.STextUtils;

public class HomeItemAdapter extends BaseQuickAdapter<Ticket.DataBean, BaseViewHolder> {
    private Context context;
    public HomeItemAdapter(Context context) {
        super(R.layout.home_item_new);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ticket.DataBean item) {
        // Only qhj goes through the grouping formatter; coupon info and price are shown as
        // returned, each after a yuan sign.
        helper.setText(R.id.name,item.getTitle())
                .setText(R.id.qhj,"￥"+STextUtils.doubleToStringGrouped(item.getQhj()))
                .setText(R.id.coupon_info,"￥"+item.getCoupon_info())
                .setText(R.id.price,"￥"+item.getPrice())
                .addOnClickListener(R.id.share_linear)
                .addOnClickListener(R.id.share_avatar)
                .addOnClickListener(R.id.share_coupon)
                .addOnClickListener(R.id.coupon)
                .addOnClickListener(R.id.coupon_info)
                ;
        TextView price = helper.getView(R.id.price);
        // ORing in the strike-through flag keeps the paint's other flags, so the price's text
        // styling stays intact.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        GlideImageLoader.displayImage(context,item.getPicurl(),helper.getView(R.id.avatar));
    }
}
