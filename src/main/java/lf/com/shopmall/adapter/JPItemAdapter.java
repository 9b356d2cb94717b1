/*
 * Binds product rows with a title, a yuan-prefixed price, the tjzs text and a picture loaded from
 * picurl.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HighShop;
import lf.com.shopmall.utils.GlideImageLoader;

public class JPItemAdapter extends BaseQuickAdapter<HighShop.DataBean,BaseViewHolder> {
    Context context;
    public JPItemAdapter(Context context) {
        super(R.layout.jp_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HighShop.DataBean item) {
        // addOnClickListener registers the two share views as child-click targets. Taps on them
        // reach the adapter's item-child click listener rather than the row's item click listener.
        helper.setText(R.id.name,item.getTitle())
              .setText(R.id.price,"￥"+item.getPrice())
                .setText(R.id.tjzs,item.getTjzs())
              .addOnClickListener(R.id.share_linear)
              .addOnClickListener(R.id.share_avatar);


        GlideImageLoader.displayImage(context, item.getPicurl(), helper.getView(R.id.avatar));
    }
}
