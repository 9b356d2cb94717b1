/*
 * Binds HighShop entries to jd_item rows. The title may start with an image badge chosen by the
 * item's label. Coupon info, grouped qhj and the struck-through price follow, each with a yuan
 * sign. The picture is loaded through GlideImageLoader. Clicks on the coupon info, coupon and buy
 * views reach the child-click listener, so the hosting screen handles them by view id.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HighShop;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.STextUtils;

public class JDItemAdapter extends BaseQuickAdapter<HighShop.DataBean, BaseViewHolder> {

    private Context context;

    public JDItemAdapter(Context context) {
        super(R.layout.jd_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HighShop.DataBean item) {

        // A null or empty label shows the title without a badge.
        if (TextUtils.isEmpty(item.getLabel())) {
            helper.setText(R.id.name, item.getTitle());
        } else {
            ImageSpan imgSpan = null;
            // Three labels are recognized, "sift", "1111" and "wtype", each with its own drawable.
            // Any other label picks no image, and the plain title shows.
            if (item.getLabel().equals("sift")) {
                imgSpan = new ImageSpan(context, R.drawable.jd_3);
            }
            // The checks are separate ifs, but equals matches the whole string, so at most one
            // branch sets the span.
            if (item.getLabel().equals("1111")) {
                imgSpan = new ImageSpan(context, R.drawable.jd_2);
            }
            if (item.getLabel().equals("wtype")) {
                imgSpan = new ImageSpan(context, R.drawable.jd_1);
            }
            // The "?" is only a placeholder the ImageSpan draws over, and the space separates
            // badge from title. For label "sift" and title "Tea" the text is "? Tea", with its
            // first character drawn as jd_3.
            SpannableString spannableString = new SpannableString("? "+item.getTitle());
            spannableString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When no label matched, the plain title is used, so the placeholder never shows as
            // text.
            helper.setText(R.id.name, imgSpan == null ? item.getTitle() : spannableString);
        }

        // Coupon info is prefixed with a yuan sign here, and qhj goes through the grouping
        // formatter.
        helper.setText(R.id.coupon_info, "￥" + item.getCoupon_info())
                .setText(R.id.qhj, "￥" + STextUtils.doubleToStringGrouped(item.getQhj()))
                .setText(R.id.price, "￥" + item.getPrice())
                .addOnClickListener(R.id.coupon_info)
                .addOnClickListener(R.id.coupon)
                .addOnClickListener(R.id.btn_buy);
        TextView price = helper.getView(R.id.price);
        // ORing in the strike-through flag keeps the paint's other flags.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        GlideImageLoader.displayImage(context, item.getPicurl(), helper.getView(R.id.avatar));
    }
}
