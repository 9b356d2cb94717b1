/*
 * Binds address entries to addr_item rows showing name, phone and address. It registers child
 * clicks on delete, edit and both default-address views, so the owning screen handles them through
 * the base adapter's child-click listener.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Addrs;

public class AddrItemAdapter extends BaseQuickAdapter<Addrs.DataBean, BaseViewHolder> {
    private Context context;
    public AddrItemAdapter(Context context) {
        super(R.layout.addr_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Addrs.DataBean item) {
        helper.setText(R.id.username,item.getUsername())
                .setText(R.id.mobiephone,item.getMobiephone())
                .setText(R.id.user_address,item.getUser_address())
                .addOnClickListener(R.id.delete)
                .addOnClickListener(R.id.edit)
                .addOnClickListener(R.id.isdefault)
                .addOnClickListener(R.id.isdefault_tips);
        // Only the exact string "1" marks the default address. Each row sets one of the two
        // images, so a recycled row never keeps a stale check.
        if(item.getIsdefault().equals("1")){
            helper.setImageResource(R.id.isdefault,R.drawable.checked);
        }else{
            helper.setImageResource(R.id.isdefault,R.drawable.check_normal);
        }
    }
}
