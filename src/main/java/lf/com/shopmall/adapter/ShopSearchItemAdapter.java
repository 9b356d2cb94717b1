/*
 * Binds mall search results to shop_search_item rows. It puts the title and desc into text views
 * and loads the img URL into the avatar through GlideImageLoader on every bind.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Mall;
import lf.com.shopmall.utils.GlideImageLoader;

public class ShopSearchItemAdapter extends BaseQuickAdapter<Mall.DataBean, BaseViewHolder> {
    private Context context;
    public ShopSearchItemAdapter(Context context) {
        super(R.layout.shop_search_item);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, Mall.DataBean item) {
        helper.setText(R.id.name,item.getTitle())
              .setText(R.id.desc,item.getDesc());

        GlideImageLoader.displayImage(context, item.getImg(), helper.getView(R.id.avatar));
    }
}
