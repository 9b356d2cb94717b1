/*
 * Each row shows a poster from a drawable resource, a tip naming the app, and a code image that
 * GlideImageLoader loads from the item's content. Checkbox taps reach the child-click listener,
 * and the caller then picks a row with setPosition. While the selected row is bound, its
 * "relative" view is saved in view, and getView hands it back.
 */
package lf.com.shopmall.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Item;
import lf.com.shopmall.utils.GlideImageLoader;

/**
 * Single-choice list of invitation posters; position holds the selected index, starting at 0.
 */
public class InvitationFrienditemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    private Context context;
    private int position=0;
    private View view;

    public InvitationFrienditemAdapter(Context context) {
        super(R.layout.invitation_friends_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // The shoutu_tips2 string is formatted with the app name as its argument.
        helper.setImageResource(R.id.avatar,item.getRes())
        .setText(R.id.shoutu_tips2,context.getString(R.string.shoutu_tips2,context.getString(R.string.app_name)))
        .addOnClickListener(R.id.checkbox);
        GlideImageLoader.displayImage(context,item.getContent(),helper.getView(R.id.code));
        // After setPosition, view keeps the previously selected row's view until the next layout
        // pass rebinds the rows.
        if(position==helper.getAdapterPosition()){
            helper.setImageResource(R.id.checkbox, R.drawable.checked2);
            view = helper.getView(R.id.relative);
        }else{
            helper.setImageResource(R.id.checkbox, R.drawable.check_normal2);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public View getView() {
        return view;
    }

    /**
     * Overrides the stored view; the next bind of the selected row replaces it again.
     */
    public void setView(View view) {
        this.view = view;
    }
}
