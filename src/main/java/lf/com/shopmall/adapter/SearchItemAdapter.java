/*
 * Binds coupon search results to search_item rows: the title, qhj formatted by STextUtils, the
 * yuan-prefixed coupon value and price, the sold count and a picture. The sold count is always
 * printed, even for a volume of "0".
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

public class SearchItemAdapter extends BaseQuickAdapter<Ticket.DataBean, BaseViewHolder> {
    private Context context;
    public SearchItemAdapter(Context context) {
        super(R.layout.search_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ticket.DataBean item) {
        // The price view is drawn struck through; its other paint flags (anti-aliasing) are kept.
        helper.setText(R.id.name,item.getTitle())
                .setText(R.id.qhj, "￥" + STextUtils.doubleToStringGrouped(item.getQhj()))
                .setText(R.id.coupon_info,"￥" + item.getCoupon_info())
                .setText(R.id.price,"￥" + item.getPrice())
                .setText(R.id.coupon_remain_count,"已售:" + item.getVolume() + "件");
        // Setting the flag by OR has no further effect when a recycled view already has it.
        Paint pricePaint = ((TextView)helper.getView(R.id.price)).getPaint();
        pricePaint.setFlags(pricePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The picture is loaded from picurl into the avatar view on every bind, which replaces the
        // previous item's image.
        GlideImageLoader.displayImage(context, item.getPicurl(), helper.getView(R.id.avatar));
    }
}
