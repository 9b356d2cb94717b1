/*
 * Binds category entries to round tiles, each with a title and an icon. The row whose layout
 * position equals the stored index gets a red title and every other row gets the color_3 resource;
 * setPosition moves that index and rebinds all rows.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HighShopCate;
import lf.com.shopmall.utils.GlideImageLoader;

public class JPHotItemRoundAdapter extends BaseQuickAdapter<HighShopCate.DataBean, BaseViewHolder>{
    private Context context;
    private int position = 0;
    public JPHotItemRoundAdapter(Context context) {
        super(R.layout.jp_hot_round_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HighShopCate.DataBean item) {

        TextView name = helper.getView(R.id.name);
        name.setText(item.getTitle());
        if (position == helper.getLayoutPosition()) {
            name.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            name.setTextColor(context.getResources().getColor(R.color.color_3));
        }

        // An entry whose id is the exact string "0" gets a bundled drawable instead of an image
        // loaded from its img URL. Every other id loads through GlideImageLoader, so both branches
        // overwrite whatever a recycled tile showed.
        if (item.getId().equals("0")){
            ((ImageView)helper.getView(R.id.avatar)).setImageResource(R.drawable.app_all);
        }else{
            GlideImageLoader.displayImage(context, item.getImg(), helper.getView(R.id.avatar));
        }

    }

    public void setPosition(int position) {
        this.position = position;
        // Both the old and the new marked row need rebinding, and notifyDataSetChanged covers that
        // by refreshing every row.
        notifyDataSetChanged();
    }
}
