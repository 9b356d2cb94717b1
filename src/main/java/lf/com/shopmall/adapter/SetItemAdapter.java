package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Item;

/**
 * Settings row: the name, and the content text (cache size, version) only when the item says so.
 */
public class SetItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    private Context context;

    public SetItemAdapter(Context context) {
        super(R.layout.set_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setText(R.id.name, item.getName())
                .setText(R.id.content, item.getContent())
                .setGone(R.id.content, item.isShow());
    }
}
