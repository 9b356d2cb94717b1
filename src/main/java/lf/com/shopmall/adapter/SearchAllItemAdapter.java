/*
 * Binds coupon search results: the title, qhj formatted by STextUtils, the coupon value, the
 * original price drawn struck through, a sold count and a picture. Unlike SearchItemAdapter, this
 * adapter hides the sold-count view when the volume is zero instead of printing it.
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

public class SearchAllItemAdapter extends BaseQuickAdapter<Ticket.DataBean, BaseViewHolder>{
    private Context context;
    public SearchAllItemAdapter(Context context) {
        super(R.layout.search_all_item);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, Ticket.DataBean item) {
        helper.setText(R.id.name,item.getTitle())
                .setText(R.id.qhj, "￥" + STextUtils.doubleToStringGrouped(item.getQhj()))
                .setText(R.id.coupon_info,"￥" + item.getCoupon_info())
                .setText(R.id.price,"￥" + item.getPrice());

        // The volume is compared with the exact string "0", so a value such as "00" still shows
        // the count.
        if (item.getVolume().equals("0")){
            helper.setVisible(R.id.coupon_remain_count,false);
        }else {
            // recycled views may have been hidden by an earlier item
            helper.setVisible(R.id.coupon_remain_count,true);
            // A volume of "12" shows the sold label followed by 12 and the piece unit.
            helper.setText(R.id.coupon_remain_count,"已售:" + item.getVolume() + "件");
        }

        Paint pricePaint = ((TextView)helper.getView(R.id.price)).getPaint();
        // OR-ing the strike-through flag into the existing flags keeps the paint's other flags,
        // and repeating it on a rebind changes nothing.
        pricePaint.setFlags(pricePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        GlideImageLoader.displayImage(context, item.getPicurl(), helper.getView(R.id.avatar));
    }
}
