/*
 * Binds super-ticket entries to home_supet_item cells with title, picture, struck-through price,
 * qhj formatted with grouping and coupon info. No child views are registered for clicks.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HomeData;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.STextUtils;

public class HomeSuperItemAdapter extends BaseQuickAdapter<HomeData.DataBean.SuperticketBean, BaseViewHolder> {
    private Context context;
    public HomeSuperItemAdapter(Context context) {
        super(R.layout.home_supet_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeData.DataBean.SuperticketBean item) {
            helper.setText(R.id.name, item.getTitle());
            GlideImageLoader.displayImage(context, item.getPicurl(), helper.getView(R.id.avatar));
            // Price gets a yuan sign and qhj goes through the grouping formatter, while coupon
            // info is shown as plain text with no sign.
            helper.setText(R.id.price, "￥"+item.getPrice())
                    .setText(R.id.qhj, "￥" + STextUtils.doubleToStringGrouped(item.getQhj()))
                    .setText(R.id.coupon_info, item.getCoupon_info());
            TextView price = helper.getView(R.id.price);
            // ORing in the strike-through flag keeps the paint's other flags.
            price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }
}
