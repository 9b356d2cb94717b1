/*
 * Binds each Item of the mine tab's menu into an R.layout.mine_item row, setting the name text and
 * the icon drawn from the item's resource id.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Item;

/**
 * Menu row of the mine tab: the item's icon and name.
 */
public class MineItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    private Context context;

    public MineItemAdapter(Context context) {
        super(R.layout.mine_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // Items made with the two-argument constructor leave res at 0, so the icon comes only from
        // Items built with a resource id or given one through setRes.
        helper.setText(R.id.name, item.getName())
                .setImageResource(R.id.avatar, item.getRes());
    }
}
