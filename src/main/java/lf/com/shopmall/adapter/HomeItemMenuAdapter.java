/*
 * Shows the names of an Item list in home_item rows, using a plain RecyclerView adapter rather
 * than the base quick adapter. setDatas swaps the list reference and refreshes. ButterKnife binds
 * each holder's TextView when the holder is created.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Item;

public class HomeItemMenuAdapter extends RecyclerView.Adapter<HomeItemMenuAdapter.MenuItemHolder> {

    /**
     * Starts as an empty list, so the count is 0 before setDatas is called.
     */
    private List<Item> datas=new ArrayList<Item>();
    private Context context;

    public HomeItemMenuAdapter(Context mContext) {
        this.context = mContext;
    }

    public List<Item> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list without copying it, so later edits to that list only show after
     * another notify call.
     */
    public void setDatas(List<Item> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the row still gets the
        // parent's layout params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new MenuItemHolder(layout);
    }

    @Override
    public void onBindViewHolder(MenuItemHolder holder, int position) {
        Item dataBean = datas.get(position);
        holder.textView.setText(dataBean.getName());
    }

    @Override
    public int getItemCount() {
        // A null list passed to setDatas gives a count of 0, so onBindViewHolder is never called
        // on it.
        return datas == null ? 0 : datas.size();
    }

    class MenuItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView textView;

        public MenuItemHolder(View itemView) {
            super(itemView);
            // Fills textView from R.id.name in this row; onBindViewHolder relies on it being set.
            ButterKnife.bind(this, itemView);
        }
    }

}
