/*
 * Draws a single-selection category strip. position holds the selected index, starting at 0.
 * convert colors the selected row red and shows its avatar view, and colors the other rows color_3
 * with the avatar hidden.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HomeData;

public class HomeHotItemAdapter extends BaseQuickAdapter<HomeData.DataBean.TypeBean, BaseViewHolder> {
    private Context context;
    private int position=0;
    public HomeHotItemAdapter(Context context) {
        super(R.layout.home_hot_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeData.DataBean.TypeBean item) {
        TextView name = helper.getView(R.id.name);
        name.setText(item.getTitle());
        // The comparison uses the layout position, which also counts any header views added to the
        // base adapter. setGone(id, true) shows the view and false hides it.
        if(position==helper.getLayoutPosition()){
            name.setTextColor(context.getResources().getColor(R.color.red));
            helper.setGone(R.id.avatar,true);
        }else{
            helper.setGone(R.id.avatar,false);
            name.setTextColor(context.getResources().getColor(R.color.color_3));
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the previously selected row is redrawn
     * unselected.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
