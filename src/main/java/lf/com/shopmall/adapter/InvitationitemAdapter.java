/*
 * Binds Notice entries to invitation_item rows, showing the user name, the yj value in the
 * jifenbao view and the order limit as text straight from the entry.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;

public class InvitationitemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {
    private Context context;
    public InvitationitemAdapter(Context context) {
        super(R.layout.invitation_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {
        helper.setText(R.id.ddusername,item.getDdusername())
                .setText(R.id.jifenbao,item.getYj())
                .setText(R.id.order_limit,item.getOrder_limit());
    }
}
