/*
 * Binds Notice entries to sydb_item rows with title, description, read count and an image that
 * GlideImageLoader loads with the stored context. A click on the "more" view reaches the base
 * adapter's child-click listener.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;
import lf.com.shopmall.utils.GlideImageLoader;

public class CydbItemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {

    private Context context;

    public CydbItemAdapter(Context context) {
        super(R.layout.sydb_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {
        // The hit count is concatenated as returned, so 12 shows as 阅读量(12).
        helper.setText(R.id.name,item.getTitle())
                .setText(R.id.desc,item.getDesc())
                .setText(R.id.hits,"阅读量("+item.getHits()+")")
                .addOnClickListener(R.id.more);
        GlideImageLoader.displayImage(context,item.getImg(),helper.getView(R.id.avatar));
    }
}
