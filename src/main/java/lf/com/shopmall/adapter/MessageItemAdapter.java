/*
 * Binds notice entries to message rows, showing the title, the content and addtime exactly as
 * received. Unlike NoticeItemAdapter, this adapter does not turn the time into a date.
 */
package lf.com.shopmall.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lf.com.shopmall.R;
import lf.com.shopmall.entity.Notice;

public class MessageItemAdapter extends BaseQuickAdapter<Notice.DataBean, BaseViewHolder> {
    private Context context;
    public MessageItemAdapter(Context context) {
        super(R.layout.message_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice.DataBean item) {

        helper.setText(R.id.contont,item.getContent())
                .setText(R.id.title,item.getTitle())
                .setText(R.id.time,item.getAddtime());
    }
}
