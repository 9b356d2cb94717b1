/*
 * Binds category entries to home_viewpager_item cells, each showing a title and an image that
 * GlideImageLoader loads. No child views are registered for clicks.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.HomeData;
import lf.com.shopmall.utils.GlideImageLoader;

public class HomeOptionAdapter extends BaseQuickAdapter<HomeData.DataBean.TypeBean, BaseViewHolder> {
    private Context context;
    public HomeOptionAdapter(Context context) {
        super(R.layout.home_viewpager_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeData.DataBean.TypeBean item) {
        helper.setText(R.id.name,item.getTitle());
        GlideImageLoader.displayImage(context,item.getImg(),helper.getView(R.id.avatar));
    }
}
