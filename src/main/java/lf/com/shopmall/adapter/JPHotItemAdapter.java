/*
 * Renders a list of category titles in which one row is marked: its title turns red and its avatar
 * visibility is the opposite of the other rows. The marked row is the one whose layout position
 * equals the stored index, and setPosition moves that index and rebinds every row.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HighShopCate;

public class JPHotItemAdapter extends BaseQuickAdapter<HighShopCate.DataBean, BaseViewHolder> {
    private Context context;
    /**
     * This index is compared with each holder's layout position. It starts at 0, so the first row
     * is marked before any call to setPosition.
     */
    private int position = 0;

    public JPHotItemAdapter(Context context) {
        super(R.layout.home_hot_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HighShopCate.DataBean item) {
        TextView name = helper.getView(R.id.name);

        name.setText(item.getTitle());
        // Both branches set the color and the avatar visibility, so a recycled holder never keeps
        // the marked look from another row.
        if (position == helper.getLayoutPosition()) {
            name.setTextColor(context.getResources().getColor(R.color.red));
            helper.setGone(R.id.avatar, true);
        } else {
            helper.setGone(R.id.avatar, false);
            name.setTextColor(context.getResources().getColor(R.color.color_3));
        }
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
