package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;

/**
 * One search-history keyword; the screens react to a tap on the whole row.
 */
public class SearchHisItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public SearchHisItemAdapter(Context context) {
        super(R.layout.search_his_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
    }
}
